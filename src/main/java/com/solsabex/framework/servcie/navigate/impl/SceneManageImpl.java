/*
 * Maps scene ids to class names and opens a scene by id, so scenes must be registered first.
 * Opening loads the class and checks whether its superclass chain reaches Fragment. If it does,
 * the fragment is built, given its arguments, parent and close callback, and handed to the
 * activity's navigate service. Otherwise the class is started as an activity for result.
 */
package com.solsabex.framework.servcie.navigate.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.servcie.navigate.NavigateService;
import com.solsabex.framework.servcie.navigate.SceneManager;
import com.solsabex.framework.servcie.navigate.exception.SceneNotFoundException;

import java.util.HashMap;

public class SceneManageImpl implements SceneManager {

    private HashMap<String, SceneInfo> scenes = new HashMap<String, SceneInfo>();

    /**
     * Pairs a class name with the loader used to resolve it at open time.
     */
    private class SceneInfo {
        String className;
        ClassLoader classLoader;

        public SceneInfo(String className, ClassLoader classLoader) {
            this.className = className;
            this.classLoader = classLoader;
        }
    }


    @Override
    public void releaseAll() {
        scenes.clear();
    }

    /**
     * 注册场景服务<br>
     * <p/>
     * sceneId：场景id sceneClassName：场景类名称
     *
     */
    public void registerScene(String sceneId, String className) {
        // Registering the same id again replaces the earlier entry; the loader is always this
        // class's own.
        scenes.put(sceneId, new SceneInfo(className, getClass().getClassLoader()));
    }

    @Override
    public void registerScenes(HashMap<String, String> map) {
        // The map must not be null; an empty map registers nothing.
        if (!map.isEmpty()) {
            for (String sceneId : map.keySet()) {
                registerScene(sceneId, map.get(sceneId));
            }
        }
    }

    @Override
    public Object openScene(Activity context, BaseUIFragment parent, final String sceneId, Bundle data,
                            int requestCode, final AnimType animType, final SceneCloseListener closeListener)
        throws SceneNotFoundException {
        // Unknown ids throw, and so does a known id whose class cannot be loaded.
        final SceneInfo sceneInfo = scenes.get(sceneId);
        if (sceneInfo == null) {
            throw new SceneNotFoundException("Scene not Found, sceneId: " + sceneId);
        } else {
            try {
                // Passing true runs the class's static initializers when it is first loaded here.
                Class scene = Class.forName(
                    sceneInfo.className,
                    true, sceneInfo.classLoader);
                if (isFragmentClass(scene)) {
                    final Fragment sceneFragment = BaseUIFragment.newFragment(
                        context, scene);
                    ((BaseUIFragment) sceneFragment).setAnimationType(animType);
                    // A Bundle given by the caller is modified in place by adding the scene id.
                    if (data == null) {
                        data = new Bundle();
                    }
                    data.putString("scene_id", sceneId);
                    sceneFragment.setArguments(data);
                    ((BaseUIFragment) sceneFragment).setParent(context, parent);

                    ((BaseUIFragment) sceneFragment).setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

                        @Override
                        public void onPanelSlide(View panel, float slideOffset) {
                        }

                        @Override
                        public void onPanelOpened(View panel) {
                        }

                        // Closing the panel is the only event forwarded; it passes the scene id
                        // and the fragment itself to the caller's listener.
                        @Override
                        public void onPanelClosed(View panel) {
                            if (closeListener != null) {
                                closeListener.onSceneClosed(sceneId, sceneFragment);
                            }
                        }
                    });
                    // When the activity returns no service for this name, the fragment is still
                    // returned but is never added.
                    NavigateService navigateService = (NavigateService) context.getSystemService("navigate_svs");
                    if (navigateService != null) {
                        navigateService.addSubFragment((BaseUIFragment) sceneFragment);
                    }
                    return sceneFragment;
                } else {
                    // The activity path passes data unchanged, so it may be null here, and the
                    // result comes back through the activity's onActivityResult with requestCode.
                    Intent i = new Intent(context, scene);
                    i.putExtra("scene_id", sceneId);
                    i.putExtra("args", data);
                    i.putExtra("anim", animType);
                    context.startActivityForResult(i, requestCode);
                    return null;
                }

            } catch (ClassNotFoundException e) {
                // A loading failure is printed and rethrown as SceneNotFoundException, so callers
                // handle only one exception type.
                e.printStackTrace();
                throw new SceneNotFoundException("Scene class not Found, sceneId: " + sceneId);
            }
        }
    }

    private boolean isFragmentClass(Class c) {
        boolean isFragment = false;
        // Matching by name rather than by identity lets a Fragment class from another loader count
        // too. For C extends B extends Fragment, the check runs on C, then B, then Fragment, and
        // returns true. For a class that never reaches Fragment, it climbs to Object, whose
        // superclass is null, and returns false.
        if (c.getName().equals(Fragment.class.getName())) {
            isFragment = true;
        } else if (c.getSuperclass() != null) {
            isFragment = isFragmentClass(c.getSuperclass());
        }

        return isFragment;
    }

}
