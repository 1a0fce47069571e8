/*
 * Mutable holder for the user name, school id, school name and city id that a registration fills
 * in. The fields are public, so a setter and a direct write do the same thing, and nothing checks
 * values for null.
 */
package com.cyvorio.rc.teacher.modules.services.loginregist;

/**
 * The fields a registration collects, step by step.
 */
public class UserInfoBuilder {
    public String userName;
    public String schoolId;
    public String schoolName;
    public String cityId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setCityID(String cityId) {
        this.cityId = cityId;
    }
}
