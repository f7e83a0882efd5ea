package com.dratetia.libraries.clui.header;

/**
 * A host whose lists start with a spacer as high as its header.
 */
public interface HeaderHeightProvider {
    float getHeaderHeight();
}
