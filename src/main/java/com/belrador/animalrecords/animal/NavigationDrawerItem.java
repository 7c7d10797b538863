/*
 * Plain holder for one navigation drawer entry: an int icon id and a text label, both set by the
 * constructor and changeable through setters.
 */
package com.belrador.animalrecords.animal;

public class NavigationDrawerItem {

    private int iconDrawer;
    private String labelDrawer;

    public int getIconDrawer() {
        return iconDrawer;
    }

    public void setIconDrawer(int iconDrawer) {
        this.iconDrawer = iconDrawer;
    }

    public String getLabelDrawer() {
        return labelDrawer;
    }

    public void setLabelDrawer(String labelDrawer) {
        this.labelDrawer = labelDrawer;
    }

    public NavigationDrawerItem(int iconDrawer, String labelDrawer) {
        this.iconDrawer = iconDrawer;
        this.labelDrawer = labelDrawer;
    }

}
