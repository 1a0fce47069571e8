// Stand-in for the one-tap login SDK's screen settings: takes each setting the app makes; there is no login screen to apply them to.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {

        public Builder setNavText(String v0) {
            return this;
        }

        public Builder setNavTextSize(int v0) {
            return this;
        }

        public Builder setNavTextColor(int v0) {
            return this;
        }

        public Builder setNavReturnImgPath(String v0) {
            return this;
        }

        public Builder setNavReturnImgHeight(int v0) {
            return this;
        }

        public Builder setNavReturnImgWidth(int v0) {
            return this;
        }

        public Builder setNavColor(int v0) {
            return this;
        }

        public Builder setLightColor(boolean v0) {
            return this;
        }

        public Builder setNumberColor(int v0) {
            return this;
        }

        public Builder setNumberSize(int v0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v0) {
            return this;
        }

        public Builder setAppPrivacyOne(String v0, String v1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String v0, String v1) {
            return this;
        }

        public Builder setAppPrivacyColor(int v0, int v1) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int v0) {
            return this;
        }

        public Builder setPrivacyBefore(String v0) {
            return this;
        }

        public Builder setLogoImgPath(String v0) {
            return this;
        }

        public Builder setLogoWidth(int v0) {
            return this;
        }

        public Builder setLogoHeight(int v0) {
            return this;
        }

        public Builder setLogoOffsetY(int v0) {
            return this;
        }

        public Builder setSloganHidden(boolean v0) {
            return this;
        }

        public Builder setLogBtnText(String v0) {
            return this;
        }

        public Builder setLogBtnTextColor(int v0) {
            return this;
        }

        public Builder setLogBtnTextSize(int v0) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v0) {
            return this;
        }

        public Builder setLogBtnWidth(int v0) {
            return this;
        }

        public Builder setLogBtnHeight(int v0) {
            return this;
        }

        public Builder setSwitchAccText(String v0) {
            return this;
        }

        public Builder setSwitchAccTextColor(int v0) {
            return this;
        }

        public Builder setSwitchAccTextSize(int v0) {
            return this;
        }

        public Builder setSwitchOffsetY(int v0) {
            return this;
        }

        public Builder setCheckboxHidden(boolean v0) {
            return this;
        }

        public Builder setPrivacyState(boolean v0) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
