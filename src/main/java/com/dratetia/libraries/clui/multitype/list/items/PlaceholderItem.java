package com.dratetia.libraries.clui.multitype.list.items;

/**
 * 占位item
 */

public class PlaceholderItem {
}
