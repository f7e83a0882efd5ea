package com.dratetia.libraries.clui.multitype.list.items;

/**
 * 头部item
 */

public class HeadItem {
}
