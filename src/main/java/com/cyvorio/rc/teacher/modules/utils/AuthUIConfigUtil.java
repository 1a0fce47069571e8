/*
 * Builds the screen configuration for one-tap phone-number login in the gateway-auth SDK. It sets
 * the navigation bar, the number field, the links to the two agreements, the logo, the login
 * button and the switch-account text. Colours are ARGB values, and image paths are drawable
 * resource names.
 */
package com.cyvorio.rc.teacher.modules.utils;

import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.mobile.auth.gatewayauth.AuthUIConfig;

public class AuthUIConfigUtil {
    /**
     * Returns a new config on every call. The vertical offsets stack the elements: the logo at 115
     * plus a height of 70 ends at 185, above the number at 213; the button at 288 plus a height of
     * 49 ends at 337, above the switch text at 352.
     */
    public static AuthUIConfig createAuthUIConfig() {
        // The agreement URLs are read from OnlineServices each time. Because the checkbox is
        // hidden and the privacy state is true, the agreements are shown as already accepted.
        return new AuthUIConfig.Builder()
                //导航栏
                .setNavText("欢迎登录")
                .setNavTextSize(17)
                .setNavTextColor(0xff161616)
                .setNavReturnImgPath("icon_navbar_back")
                .setNavReturnImgHeight(22)
                .setNavReturnImgWidth(22)
                .setNavColor(0xffffffff)
                .setLightColor(true)
                //手机号
                .setNumberColor(0xff161616)
                .setNumberSize(20)
                .setNumFieldOffsetY(213)
                //协议
                .setAppPrivacyOne("《用户服务协议》", OnlineServices.getUserAgreementUrl())
                .setAppPrivacyTwo("《用户隐私协议》", OnlineServices.getPrivacyPolicyUrl())
                .setAppPrivacyColor(0xff919294, 0xff43a5f3)
                .setPrivacyOffsetY_B(20)
                .setPrivacyBefore("登录即代表您同意")
                //logo
                .setLogoImgPath("ic_launcher")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(115)
                .setSloganHidden(true)
                //登录按钮
                .setLogBtnText("本机号码一键登录注册")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnTextSize(17)
                .setLogBtnBackgroundPath("bg_corner_25_85cdfb")
                .setLogBtnOffsetY(288)
                .setLogBtnWidth(294)
                .setLogBtnHeight(49)
                //切换账号按钮
                .setSwitchAccText("其他手机号登录")
                .setSwitchAccTextColor(0xff919294)
                .setSwitchAccTextSize(13)
                .setSwitchOffsetY(352)
                .setSloganHidden(true)
                .setCheckboxHidden(true)
                .setPrivacyState(true)

                .create();
    }
}
