/*
 * Immutable tab description for the FlycoTabLayout library: it hands back the fixed title and the
 * selected and unselected icon values it was built with.
 */
package com.sytanex.enterprise.service.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

public class HomeTabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unSelectedIcon;

    /**
     * All fields are final, so a tab's title and icons can't change after construction; make a new
     * entity instead.
     */
    public HomeTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
