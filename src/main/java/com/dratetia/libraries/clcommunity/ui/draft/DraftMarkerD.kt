/*
 * Declares an empty class with no members or behavior.
 */
package com.dratetia.libraries.clcommunity.ui.draft

class DraftMarkerD{
}
