package com.dratetia.support.cloperationview

import android.content.Context

/**
 * Decides what a click on an operation position opens.
 */
interface OperationProvider {
    /**
     * @param url    the link of the clicked operation, may be empty
     * @param iconId the id of the operation position (or its title)
     */
    fun handleClick(ctx: Context, url: String?, iconId: String?)
}
