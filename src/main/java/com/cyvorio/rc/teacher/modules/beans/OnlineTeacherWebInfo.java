package com.cyvorio.rc.teacher.modules.beans;

import com.solsabex.framework.datacache.BaseObject;

/**
 * 教师辅助功能的网页信息 (kept as the reply's JSON).
 */
public class OnlineTeacherWebInfo extends BaseObject {
}
