/*
 * Looks up a helper for a fragment, typed by the caller as any BaseUIFragmentHelper subtype.
 */
package com.solsabex.framework.servcie.navigate;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;

public interface UIHelperService {

    <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment);

}
