/*
 * Lets a pull-to-refresh frame start a refresh only when the constructor flag is true; beginning a
 * refresh triggers no work here.
 */
package cn.branonex.dratetia.ui.profile.fragment

import android.view.View
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class EditorPtrHandler constructor(private val refreshEnabled: Boolean) : PtrHandler {

    override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
        return refreshEnabled
    }

    override fun onRefreshBegin(frame: PtrFrameLayout?) {
    }

}
