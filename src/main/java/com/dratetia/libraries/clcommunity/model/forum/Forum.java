/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.dratetia.libraries.clcommunity.model.forum;

public class Forum {
}
