/*
 * Pairs a MessageItem with the view type that MessageAdapter returns for it from getItemViewType.
 */
package com.cyvorio.rc.teacher.modules.schoolservice.homeschool.adapter;

/**
 * A row of the class page's list: its view type and its entry.
 */
public class ClassMessageMultipleItem {

    public int itemType;
    public MessageItem item;

    public ClassMessageMultipleItem(int itemType, MessageItem item) {
        this.itemType = itemType;
        this.item = item;
    }
}
