package com.dratetia.support.scan.model;

/**
 * One plate the recognition service found in a photo.
 */
public class PlateInfo {

    public String carNumber;
    /** How sure the service is, 0-1. */
    public float confidence;
}
