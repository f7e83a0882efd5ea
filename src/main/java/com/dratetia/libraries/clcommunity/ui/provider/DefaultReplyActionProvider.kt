/*
 * Adds nothing to BaseReplyActionProvider and only passes the fragment to its constructor.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import androidx.fragment.app.Fragment

class DefaultReplyActionProvider(fragment: Fragment) : BaseReplyActionProvider(fragment)
