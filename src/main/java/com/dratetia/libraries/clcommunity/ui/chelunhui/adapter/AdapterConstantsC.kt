/*
 * Abstract class with a private constructor, so nothing outside it can create or extend it.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

abstract class AdapterConstantsC private constructor()
