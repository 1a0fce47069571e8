/*
 * Application subclass that stores itself in a static field as soon as its base context is
 * attached and keeps a map from name to service. getSystemService looks in that map first, so a
 * registered name hides the system service of the same name.
 */
package com.solsabex.framework.utils;

import android.app.Application;
import android.content.Context;

import com.cyvorio.rc.teacher.modules.database.bean.UserItem;
import com.cyvorio.rc.teacher.modules.utils.Utils;

import java.util.HashMap;

/**
 * 应用基类 <br>
 * Keeps the app's services by name: getSystemService answers them, else the system's.
 */
public class BaseApp extends Application {

    private static BaseApp sApp;
    private HashMap<String, Object> mServices = new HashMap<String, Object>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so getAppContext already works for code that runs
        // earlier, such as content providers.
        sApp = this;
    }

    public static Context getAppContext() {
        return sApp;
    }

    public void registerService(String name, Object service) {
        mServices.put(name, service);
    }

    public Object getService(String name) {
        return mServices.get(name);
    }

    @Override
    public Object getSystemService(String name) {
        Object service = mServices.get(name);
        return service != null ? service : super.getSystemService(name);
    }

    /**
     * The teacher who is logged in, or null.
     */
    public static UserItem getLoginUser() {
        return Utils.getLoginUser();
    }

    public static UserItem getUserInfo() {
        // getUserInfo and getUserItem return the same user as getLoginUser.
        return Utils.getLoginUser();
    }

    public static UserItem getUserItem() {
        return Utils.getLoginUser();
    }
}
