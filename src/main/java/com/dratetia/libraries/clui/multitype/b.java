package com.dratetia.libraries.clui.multitype;

/**
 * Obfuscated name under which some callers make an {@link ItemList}.
 */
public class b extends ItemList {
}
