// Stand-in for the social share SDK's callback: told how a share ended.
package com.cyvorio.base.service.share;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public interface ShareListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
