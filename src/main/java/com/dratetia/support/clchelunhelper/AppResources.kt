/*
 * Exposes the module's resource ids under fixed names, one nested object per kind (ids, layouts,
 * menu, drawables, styleable). Other code reads them as, for example,
 * AppResources.IdRes.photo_view instead of from R directly.
 */
package com.dratetia.support.clchelunhelper

/**
 * The resources the reply and photo screens use, by kind.
 */
object AppResources {

    object IdRes {
        val navigationBar = R.id.navigationBar
        val camara_view = R.id.camara_view
        val complete_btn = R.id.complete_btn
        val menu_sure = R.id.menu_sure
        val photo_container = R.id.photo_container
        val photo_view = R.id.photo_view
        val photo_view_pager = R.id.photo_view_pager
        val recyclerContent = R.id.recyclerContent
        val scroll_view = R.id.scroll_view
        val select_photo_num = R.id.select_photo_num
    }

    object LayoutRes {
        val ch_activity_photo_review = R.layout.ch_activity_photo_review
        val ch_camara_widget = R.layout.ch_camara_widget
        val ch_widget_iv_photo = R.layout.ch_widget_iv_photo
    }

    object MenuRes {
        val ch_photo_review_menu = R.menu.ch_photo_review_menu
    }

    object DrawableRes {
        val ch_photo_bg_icon = R.drawable.ch_photo_bg_icon
        val ch_mutil_photo_select_bg = R.drawable.ch_mutil_photo_select_bg
    }

    object StyleableRes {
        /**
         * The PhotoView attribute array to pass when reading styled attributes;
         * PhotoView_describeVisiable is the index of one attribute within that array.
         */
        val PhotoView: IntArray = R.styleable.PhotoView
        val PhotoView_describeVisiable = R.styleable.PhotoView_describeVisiable
    }
}
