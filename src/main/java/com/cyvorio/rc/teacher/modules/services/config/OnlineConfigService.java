/*
 * Contract for the app settings sent by the server, registered under SERVICE_NAME; getConfig
 * answers at once with whatever has been loaded so far.
 */
package com.cyvorio.rc.teacher.modules.services.config;

import com.cyvorio.rc.teacher.modules.beans.OnlineNoticeInfo;
import com.solsabex.framework.servcie.BaseService;

/**
 * The settings the server gives the app (name, value pairs).
 */
public interface OnlineConfigService extends BaseService {

    public static final String SERVICE_NAME = "service_config";

    /**
     * The settings loaded so far: empty until the first load has come back.
     */
    public OnlineNoticeInfo getConfig();
}
