/*
 * Supplies the guide overlay's view for the class page by inflating its layout with no parent, and
 * leaves its placement to the GuideBuilder that asks for it.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.widgets.guide.GuideBuilder;

/**
 * The class page's guide: points at "发通知".
 */
public class MainClassesGuideComponent implements GuideBuilder.Component {

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_main_classes_guide, null);
    }
}
