/*
 * Callback receiving the section list and total count that
 * HomeworkServiceObserver.notifyDataChange pushes to each listener.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;

import java.util.List;

public interface OnAssignSectionsChangeListener {

    public void onSectionsChange(List<OnlineSectionInfo.SectionInfo> sectionList, int totalNum);
}
