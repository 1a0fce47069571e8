/*
 * Delivers commands broadcast through MsgCenter to a chain of interceptors. The constructor
 * decides whether this object runs in the named process, and only then registers the receiver.
 * Each received broadcast is unpacked into a command name and a Bundle. These are handed to the
 * interceptors in the order added, until one returns true. releaseAll must follow construction to
 * unregister the receiver.
 */
package com.solsabex.framework.servcie.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送指令和监听指令<br>
 * 
 */
public class ActionServiceImpl implements ActionService {

    private List<ActionInterceptor> interceptors = new ArrayList<ActionInterceptor>();
    /**
     * Set once in the constructor; releaseAll relies on it so that it only unregisters a receiver
     * that was registered.
     */
    private boolean isMainProcess = false;

    private BroadcastReceiver processReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("com.solsabex.framework.process_srv",
                action)) {
                String cmdAction = intent
                    .getStringExtra("args_action");
                Bundle cmdExtra = intent
                    .getBundleExtra("args_bundle");
                dispatchAction(cmdAction, cmdExtra);
            }
        }
    };

    public ActionServiceImpl(Context ctx, String currentProcessName) {
        isMainProcess = isCurrentProcess(ctx, currentProcessName);
        if(isMainProcess) {
            MsgCenter.registerReceiver(processReceiver, new IntentFilter("com.solsabex.framework.process_srv"));
        }
    }

    public ActionServiceImpl(Context ctx) {
        // Uses the package name as the process to match, so the receiver is registered only in the
        // process whose name equals the package name.
        this(ctx, ctx.getPackageName());
    }

    @Override
    public void addInterceptor(ActionInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void releaseAll() {
        if(isMainProcess) {
            MsgCenter.unregisterReceiver(processReceiver);
        }
    }


    /**
     * 分发指令，给列表中的拦截器查找是否处理这个指令
     *
     * @param action
     *            指令ID
     * @param extra
     *            参数
     */
    private void dispatchAction(String action, Bundle extra) {
        if (interceptors != null) {
            for (int i = 0; i < interceptors.size(); i++) {
                // A true return ends the loop, so later interceptors never see that command; if
                // all return false, the command is simply dropped.
                if (interceptors.get(i).intercept(action, extra)) {
                    break;
                }
            }
        }
    }

    /**
     * 是否是当前进程
     *
     * @param ctx Application context
     * @param processName 进程名称
     * @return true为是当前进程 false不是当前进程
     */
    private boolean isCurrentProcess(Context ctx, String processName) {
        return TextUtils.equals(ProcessUtils.getCurrentProcessName(ctx), processName);
    }
}
