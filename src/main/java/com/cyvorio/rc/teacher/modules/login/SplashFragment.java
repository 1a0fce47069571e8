/*
 * Builds a bare FrameLayout as a container, places an IntroduceFragment in it, and listens for the
 * intro's scene changes. Scene 2 opens LoginFragment and scene 3 opens RegistStepSchoolFragment;
 * any other scene is ignored.
 */
package com.cyvorio.rc.teacher.modules.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.login.regist.RegistStepSchoolFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * The first screen of a teacher who is not logged in: the intro, with its login and register scenes.
 */
public class SplashFragment extends BaseSubFragment {

    /**
     * The intro reports its current scene through this as an int.
     */
    public interface OnSceneChangeListener {
        void onSceneChanged(int scene);
    }

    @Override
    public View onCreateViewImpl(ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The id gives the child transaction below a container to replace into.
        layout.setId(R.id.splash_container);
        return layout;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        IntroduceFragment introduce = new IntroduceFragment();
        introduce.setOnSceneChangeListener(new OnSceneChangeListener() {
            @Override
            public void onSceneChanged(int scene) {
                if (scene == 2) {
                    showFragment(BaseUIFragment.newFragment(getActivity(), LoginFragment.class));
                } else if (scene == 3) {
                    showFragment(BaseUIFragment.newFragment(getActivity(), RegistStepSchoolFragment.class));
                }
            }
        });
        // The intro is added through the child fragment manager, so it lives inside this
        // fragment's own container.
        getChildFragmentManager().beginTransaction().replace(R.id.splash_container, introduce).commit();
    }
}
