/*
 * Plain public-field holder for one title-bar menu entry, filled by its constructor.
 */
package com.solsabex.framework.app.fragment.bean;

/**
 * 标题栏更多菜单项
 */
public class MenuItem {
    public int type;
    public int icon;
    public String title;

    public MenuItem(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }
}
