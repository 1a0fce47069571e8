package com.cyvorio.rc.teacher.modules.homework.assign;

/**
 * The section picker of an online match: its arguments ("isMatchesHomework") make the question
 * screen create a match.
 */
public class SelectMatchesSectionFragment extends SelectHomeworkSectionFragment {
}
