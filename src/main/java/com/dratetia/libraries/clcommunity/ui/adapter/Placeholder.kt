/*
 * Declares an empty class with no members, state or behavior.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

class Placeholder
