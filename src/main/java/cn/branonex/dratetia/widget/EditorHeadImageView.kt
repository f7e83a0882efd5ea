/*
 * Loads a head image from a URL into this person head view by passing the URL, the head target and
 * the view's placeholder to ImageLoader in one request.
 */
package cn.branonex.dratetia.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class EditorHeadImageView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : PersonHeadImageView(context, attrs, defStyle) {

    fun loadImage(url: String?) {
        ImageLoader.load(context, ImageRequest.ImageRequestBuilder().apply {
            setUrl(url)
            into(head)
            setPlaceholder(this@EditorHeadImageView.placeholder)
        }.build())
    }

}
