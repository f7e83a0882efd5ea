/*
 * Gathers small helpers the module shares: creating data services through DataFactory, opening
 * urls through the courier's AppCourierClient, reading the screen width and loading images into
 * views. The helpers hold no state of their own. getDefaultSize reads ClInfoConfig.appContext, so
 * that context must be set before it is called.
 */
package com.dratetia.libraries.clinfo.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.dratetia.libraries.clinfo.ClInfoConfig
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest


/**
 * get default service for direct use
 */
fun getDefaultService(): CommunityApi {
    return ClinfoUtils.getService(CommunityApi::class.java)
}


object ClinfoUtils {

    /**
     * open a url
     */
    fun openUrl(ctx: Context, url: String, title: String = "") {
        // If no AppCourierClient is registered, getClient yields null and nothing is opened.
        val client = CourierManager.getInstance().getClient(AppCourierClient::class.java)
        client?.openUrl(ctx, url, title)
    }


    /**
     * get default screen width
     */
    @JvmStatic
    fun getDefaultSize(): Int {
        return ScreenUtils.getScreenWidth(ClInfoConfig.appContext)
    }

    /**
     * open url after login
     */
    fun Activity.openUrlWithCallback(url: String?, title: String = "") {
        // The url is opened only inside the callback given to LoginHelper.checkLogin, with this
        // Activity as the context.
        LoginHelper.checkLogin(url) {
            val client = CourierManager.getInstance().getClient(AppCourierClient::class.java)
            client?.openUrl(this@openUrlWithCallback, url, title)
        }
    }

    /**
     * get service for direct use
     */
    fun <T> getService(service: Class<T>): T {
        return DataFactory.create(service)
    }

    /**
     * set the image from a uri string
     */
    @JvmStatic
    fun setImageUri(view: ImageView, uri: String?) {
        // A null uri string is passed on as a null Uri rather than parsed.
        view.setImageURI(if (uri != null) Uri.parse(uri) else null)
    }

    fun ImageView.showImage(url: String) {
        val context = this.context
        // Loading goes through ImageLoader with the view's own context, not through setImageURI.
        val requestBuilder = ImageRequest.Builder()
        requestBuilder.setUrl(url)
        requestBuilder.setImageView(this)
        ImageLoader.displayImage(context, requestBuilder.build())
    }
}
