package com.dratetia.support.ad.model;

/** The server's answer to an oil-drop task being started or finished; no caller reads a field yet. */
public class TaskResultModel {
}
