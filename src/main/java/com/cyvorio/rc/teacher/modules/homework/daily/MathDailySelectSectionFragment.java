package com.cyvorio.rc.teacher.modules.homework.daily;

import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;

/**
 * The maths teacher's section picker (argument "subject_type").
 */
public class MathDailySelectSectionFragment extends SelectHomeworkSectionFragment {
}
