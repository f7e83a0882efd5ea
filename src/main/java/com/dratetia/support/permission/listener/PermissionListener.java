package com.dratetia.support.permission.listener;

import com.dratetia.support.permission.model.PermissionItem;

import java.util.List;

/**
 * Hears how a permission request ended, as the web bridge uses it: a(denied), b(granted),
 * c(denied and not to be asked again), a() when it could not be asked.
 */
public interface PermissionListener {

    void a(List<PermissionItem> denied);

    void b(List<PermissionItem> granted);

    void c(List<PermissionItem> deniedForever);

    void a();
}
