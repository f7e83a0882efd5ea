package com.dratetia.libraries.clui.menu.model;

/**
 * One row of a MenuDialog: its text.
 */
public class MenuItem {

    private final String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
