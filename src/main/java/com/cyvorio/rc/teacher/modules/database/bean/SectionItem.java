/*
 * Plain holder for one section of a book, together with the volume and chapter it sits in. Each of
 * the three levels has an id, a name and an int level.
 */
package com.cyvorio.rc.teacher.modules.database.bean;

import com.solsabex.framework.database.BaseItem;

/**
 * 教材的一个知识点，带所在的分册和章
 */
public class SectionItem extends BaseItem {

    public String bookId;
    public String volumeId;
    public String volumeName;
    public int volumeLevel;
    public String chapterId;
    public String chapterName;
    public int chapterLevel;
    public String sectionId;
    public String sectionName;
    public int sectionLevel;
}
