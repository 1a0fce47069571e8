package com.cyvorio.rc.teacher.modules.homework.assignew.common;

import com.cyvorio.rc.teacher.modules.homework.assign.SelectHomeworkSectionFragment;

/**
 * The Chinese and English teacher's section picker (argument "subject_type").
 */
public class SelectSectionFragment extends SelectHomeworkSectionFragment {
}
