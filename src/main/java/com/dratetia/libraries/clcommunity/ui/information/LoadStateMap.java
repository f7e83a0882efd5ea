/*
 * Declares an empty package-private final class with no members.
 */
package com.dratetia.libraries.clcommunity.ui.information;

final class LoadStateMap {
}
