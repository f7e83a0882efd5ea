/*
 * An ArrayList of plain objects, able to hold items of mixed types.
 */
package com.dratetia.libraries.clui.multitype;

import java.util.ArrayList;

public class ItemList extends ArrayList<Object> {

}
