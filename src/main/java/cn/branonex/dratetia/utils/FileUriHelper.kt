/*
 * Builds a file Uri that suits the running Android version and sets it on an intent. From Android
 * N onward it goes through FileProvider, using the package name as the authority, and adds the
 * read grant and, if requested, the write grant. Earlier versions use a plain file Uri with no
 * flags.
 */
package cn.branonex.dratetia.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object FileUriHelper {

    fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name, so a FileProvider has to be declared under
            // exactly that authority.
            FileProvider.getUriForFile(context, context.packageName, file)
        } else {
            Uri.fromFile(file)
        }
    }

    fun openFileIntent(context: Context, file: File, intent: Intent, type: String, grantWrite: Boolean) {
        intent.setDataAndType(getUriForFile(context, file), type)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (grantWrite) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }
}
