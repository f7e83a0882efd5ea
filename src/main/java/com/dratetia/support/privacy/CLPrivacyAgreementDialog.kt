/*
 * A dialog fragment the user cannot cancel. show() sets the bundle as its arguments and stores the
 * two listeners; onCreateView fills the title and text from those arguments, and onStart sizes the
 * window. A tap on either button dismisses the dialog and then calls the matching listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. The listeners live only in fields, so a fragment the system
 * recreates, such as after rotation, has none, and its buttons only dismiss it.
 */
package com.dratetia.support.privacy

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks the user to agree to a privacy protocol before a request is sent. The bundle carries the
 * protocol's title ("protocol_title") and text ("protocol_content_text"); the dialog closes only
 * through its two buttons.
 */
class CLPrivacyAgreementDialog : DialogFragment(), View.OnClickListener {
    private lateinit var contentView: View
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var confirmTextView: TextView
    private lateinit var cancelTextView: TextView

    var positiveButtonOnClickListener: DialogInterface.OnClickListener? = null
    var negativeButtonOnClickListener: DialogInterface.OnClickListener? = null

    companion object {
        /**
         * Exposes the companion object as a static field named c, so Java callers can reach show
         * and a through it.
         */
        @JvmField
        val c: Companion = this

        private const val TAG = "CLPrivacyAgreementDialog"

        fun show(
            activity: FragmentActivity,
            bundle: Bundle?,
            positive: DialogInterface.OnClickListener?,
            negative: DialogInterface.OnClickListener?
        ) {
            val dialog = CLPrivacyAgreementDialog()
            // With a null bundle, the safe calls in onCreateView leave the title and text empty.
            dialog.arguments = bundle
            dialog.positiveButtonOnClickListener = positive
            dialog.negativeButtonOnClickListener = negative
            dialog.show(activity.supportFragmentManager, TAG)
        }

        fun a(
            activity: FragmentActivity,
            bundle: Bundle?,
            positive: DialogInterface.OnClickListener?,
            negative: DialogInterface.OnClickListener?
        ) = show(activity, bundle, positive, negative)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.clp_captcha_dialog)
        // The back key can't close it; with setCanceledOnTouchOutside(false) in onStart, only the
        // two buttons close it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.clp_privacy_agreement_dialog, container, false)
        titleTextView = contentView.findViewById(R.id.textview_title)
        contentTextView = contentView.findViewById(R.id.textview_content)
        confirmTextView = contentView.findViewById(R.id.button_confirm)
        cancelTextView = contentView.findViewById(R.id.button_cancel)
        titleTextView.text = arguments?.getString("protocol_title")
        contentTextView.text = arguments?.getString("protocol_content_text")
        confirmTextView.setOnClickListener(this)
        cancelTextView.setOnClickListener(this)
        return contentView
    }

    override fun onClick(v: View?) {
        // Dismissed before the listener runs. The state-loss variant lets a click still close it
        // after the activity's state has been saved.
        dismissAllowingStateLoss()
        // Any other view does nothing beyond the dismissal.
        if (v == confirmTextView) {
            positiveButtonOnClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        } else if (v == cancelTextView) {
            negativeButtonOnClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val displayMetrics = resources.displayMetrics
            val layoutParams = it.attributes
            // The width is the screen width minus 100 dp: on a 1080 px screen at density 3, 1080 -
            // 300 = 780 px.
            layoutParams.width = (displayMetrics.widthPixels - displayMetrics.density * 100).toInt()
            layoutParams.gravity = Gravity.CENTER
            it.attributes = layoutParams
        }
        dialog?.setCanceledOnTouchOutside(false)
    }
}
