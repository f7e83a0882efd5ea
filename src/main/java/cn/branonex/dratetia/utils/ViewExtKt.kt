/*
 * Small view helpers: a toast that is skipped when the context is null, and an ImageView source
 * set from a nullable string Uri.
 */
package cn.branonex.dratetia.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast

fun showToast(context: Context?, text: CharSequence, isShort: Boolean = true) {
    context?.let {
        Toast.makeText(it, text, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }
}

fun ImageView.setImageUri(uri: String?) {
    // A null string passes null to setImageURI.
    setImageURI(uri?.let { Uri.parse(it) })
}
