package com.dratetia.support.ad.view;

/**
 * An AdStateListener that hears nothing unless a method is overridden.
 */
public class SimpleAdStateListener implements AdStateListener {
}
