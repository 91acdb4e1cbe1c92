package com.fentevo.bean;

/**
 * One row of the navigation drawer. DrawerAdapter shows icon (the array HomeActivity calls
 * drawableinv) on the selected row and iconDeselected on the others.
 */
public class DrawerItem {

    private String title;
    private int icon;
    private int iconDeselected;
    private String tag;

    public DrawerItem(String title, int icon, int iconDeselected, String tag) {
        this.title = title;
        this.icon = icon;
        this.iconDeselected = iconDeselected;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconDeselected() {
        return iconDeselected;
    }

    public String getTag() {
        return tag;
    }
}
