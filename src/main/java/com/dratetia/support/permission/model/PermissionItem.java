package com.dratetia.support.permission.model;

/**
 * A permission by name, with the words that tell the user what it is for.
 */
public class PermissionItem {

    public final String permission;
    public final String description;

    public PermissionItem(String permission) {
        this(permission, null);
    }

    public PermissionItem(String permission, String description) {
        this.permission = permission;
        this.description = description;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }
}
