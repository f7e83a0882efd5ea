package com.dratetia.support.ad.business.model;

/** The oil-drop task's download settings as the server answers them; no caller reads a field yet. */
public class AdDownloadConfigModel {
}
