package com.solsabex.framework.servcie.navigate;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.servcie.BaseService;
import com.solsabex.framework.servcie.navigate.exception.SceneNotFoundException;

import java.util.HashMap;

/**
 * Maps scene ids to class names and opens each one either as a sub-fragment or as an activity,
 * depending on the class's superclass chain.
 */
public interface SceneManager extends BaseService {

    interface SceneListener {
    }

    interface SceneCloseListener {

        /**
         * Called each time the fragment scene's panel closes, and animSceneObject is that fragment
         * instance.
         */
        void onSceneClosed(String sceneId, Object animSceneObject);

    }

    /**
     * 注册场景服务<br>
     * <p/>
     * sceneId：场景id sceneClassName：场景类名称
     *
     * @param scenes
     */
    void registerScenes(HashMap<String, String> scenes);

    /**
     * 创建场景 <br>
     * <p/>
     * 根据场景id创建一个场景
     *
     * @param context       当前Activity
     * @param parent        父Fragment
     * @param sceneId       场景id
     * @param data          场景参数
     * @param requestCode   以Activity打开时的请求码
     * @param animType      场景进入动画
     * @param closeListener 场景关闭监听
     * @return 场景为Fragment时返回该Fragment，否则返回null
     */
    Object openScene(Activity context, BaseUIFragment parent,
                     String sceneId, Bundle data,
                     int requestCode, AnimType animType, SceneCloseListener closeListener)
        throws SceneNotFoundException;

}
