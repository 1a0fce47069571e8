/*
 * A load listener whose success brings the list of sections.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;

import java.util.List;

public interface OnLoadSectionsListener extends OnLoadListener {

    public void onLoadSuccess(List<OnlineSectionInfo.SectionInfo> sections);
}
