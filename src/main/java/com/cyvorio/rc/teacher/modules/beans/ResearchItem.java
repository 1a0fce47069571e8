package com.cyvorio.rc.teacher.modules.beans;

import com.cyvorio.rc.teacher.widgets.ImagePicker.bean.ImageItem;

import java.io.Serializable;

public class ResearchItem implements Serializable {

	/**
	 * Starts with a placeholder image, so the field is never null after construction.
	 */
	public ImageItem image = new ImageItem("","",0L);

	/** The option's place: 0 is option A. */
	public int index;
}
