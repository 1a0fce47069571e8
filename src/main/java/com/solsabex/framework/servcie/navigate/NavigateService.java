/*
 * Service contract for adding and removing sub-fragments, clearing all of them, and giving out the
 * ViewGroup returned as the share anim layer.
 */
package com.solsabex.framework.servcie.navigate;

import android.view.ViewGroup;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.servcie.BaseService;

/**
 * 窗口管理服务 <br>
 * <p/>
 */
public interface NavigateService extends BaseService {

    public ViewGroup getShareAnimLayer();

    public void addSubFragment(BaseFragment fragment);

    public void removeSubFragment(BaseFragment fragment);

    public void removeAllFragment();

}
