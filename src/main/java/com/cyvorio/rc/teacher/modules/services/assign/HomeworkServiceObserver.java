/*
 * Holds registered section-change listeners and pushes each new section list and total count to
 * them in the order they were added.
 */
package com.cyvorio.rc.teacher.modules.services.assign;

import com.cyvorio.rc.teacher.modules.beans.OnlineSectionInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeworkServiceObserver {

    private List<OnAssignSectionsChangeListener> mListeners = new ArrayList<>();

    public void addListener(OnAssignSectionsChangeListener listener) {
        // Skips duplicates, using equals, so re-adding a listener never doubles its callbacks.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnAssignSectionsChangeListener listener) {
        mListeners.remove(listener);
    }

    public void notifyDataChange(List<OnlineSectionInfo.SectionInfo> sectionList, int totalNum) {
        // Adding or removing a listener from inside a callback throws
        // ConcurrentModificationException.
        for (OnAssignSectionsChangeListener listener : mListeners) {
            listener.onSectionsChange(sectionList, totalNum);
        }
    }
}
