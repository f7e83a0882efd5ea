/*
 * Builds and shows a confirm-style DialogFragment with an optional title, content, description and
 * two buttons. The Builder collects the texts into an arguments Bundle and holds the click
 * callbacks as plain fields. Its show() passes both to a new CommonDialog and commits it through a
 * transaction that first removes any CommonDialog under the same tag, so only one is attached at a
 * time. onCreateView applies the arguments once, and onStart sizes the window and turns off
 * closing by touching outside.
 */
package cn.branonex.dratetia.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.branonex.dratetia.R

/**
 * 通用对话框
 */
class CommonDialog: DialogFragment() {

    /**
     * These are set only by Builder.show() and are not in the arguments Bundle, so a fragment
     * recreated from saved state has null callbacks and its buttons only dismiss.
     */
    private var positiveCallback: (() -> Unit)? = null
    private var negativeCallback: (() -> Unit)? = null
    private lateinit var contentView: View
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var positiveButtonTextView: TextView
    private lateinit var negativeButtonTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dratetia_Theme_Dialog_Common)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated and bound only once and then reused if onCreateView runs again, so
        // the arguments and listeners are applied a single time.
        if (!this::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.dratetia_dialog_common, container, false)
            bindViews()
            applyArguments()
        }
        return contentView
    }

    override fun onStart() {
        super.onStart()

        val metrics = resources.displayMetrics
        dialog?.window?.apply {
            val params = this.attributes
            // Leaves 100 dp of horizontal margin in total: a screen 1080 px wide at density 3
            // gives 1080 - 300 = 780 px.
            params.width = (metrics.widthPixels - 100 * metrics.density).toInt()
            params.gravity = Gravity.CENTER
            this.attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun bindViews() {
        titleTextView = contentView.findViewById(R.id.common_dialog_title)
        contentTextView = contentView.findViewById(R.id.common_dialog_content)
        descTextView = contentView.findViewById(R.id.common_dialog_desc)
        positiveButtonTextView = contentView.findViewById(R.id.common_dialog_positive_btn)
        negativeButtonTextView = contentView.findViewById(R.id.common_dialog_negative_btn)
    }

    private fun applyArguments() {
        val titleText = arguments?.getCharSequence("titleText")
        if (titleText != null) {
            titleTextView.text = titleText
        }
        val contentText = arguments?.getCharSequence("contentText")
        if (contentText != null) {
            contentTextView.text = contentText
        }
        // getInt returns 0 for a missing key, so the value is never null when arguments exist;
        // containsKey decides whether a gravity was actually supplied.
        val contentGravity = arguments?.getInt("contentGravity")
        if (contentGravity != null && arguments?.containsKey("contentGravity") == true) {
            contentTextView.gravity = contentGravity
        }
        // With no description, the view is set to GONE so it takes no space rather than showing
        // empty.
        val descText = arguments?.getCharSequence("descText")
        if (descText != null) {
            descTextView.text = descText
        } else {
            descTextView.visibility = View.GONE
        }
        val descGravity = arguments?.getInt("descGravity")
        if (descGravity != null) {
            descTextView.gravity = descGravity
        }
        val positiveButtonText = arguments?.getCharSequence("positiveButtonText")
        if (positiveButtonText != null) {
            positiveButtonTextView.text = positiveButtonText
        }
        val negativeButtonText = arguments?.getCharSequence("negativeButtonText")
        if (negativeButtonText != null) {
            negativeButtonTextView.text = negativeButtonText
        }
        // The default is true, so the negative button stays visible unless showNegativeButton is
        // explicitly false. The result is null only when there are no arguments, and then the
        // layout's own visibility is kept.
        val showNegativeButton = arguments?.getBoolean("showNegativeButton", true)
        if (showNegativeButton != null) {
            if (showNegativeButton) {
                negativeButtonTextView.visibility = View.VISIBLE
            } else {
                negativeButtonTextView.visibility = View.GONE
            }
        }

        // Dismisses first, allowing state loss so a click after the state is saved does not throw,
        // and then runs the callback, which may be null.
        positiveButtonTextView.setOnClickListener {
            dismissAllowingStateLoss()
            positiveCallback?.invoke()
        }
        negativeButtonTextView.setOnClickListener {
            dismissAllowingStateLoss()
            negativeCallback?.invoke()
        }
    }

    /**
     * The tag is the class's canonical name, so removing prev drops any CommonDialog already
     * attached before this one is added; an instance that is already added is only shown.
     * commitAllowingStateLoss lets the commit run after the state has been saved.
     */
    private fun commitDialog(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(CommonDialog::class.java.canonicalName)
        if (prev != null) {
            transaction.remove(prev)
        }
        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, CommonDialog::class.java.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }

    class Builder {
        private val arguments = Bundle()
        private var positiveCallback: (() -> Unit)? = null
        private var negativeCallback: (() -> Unit)? = null

        fun setTitle(title: CharSequence): Builder {
            arguments.putCharSequence("titleText", title)
            return this
        }

        fun setContent(content: CharSequence): Builder {
            arguments.putCharSequence("contentText", content)
            return this
        }

        fun setPositiveButtonText(text: CharSequence): Builder {
            arguments.putCharSequence("positiveButtonText", text)
            return this
        }

        fun setNegativeButtonText(text: CharSequence): Builder {
            arguments.putCharSequence("negativeButtonText", text)
            return this
        }

        fun setPositiveCallback(block: () -> Unit): Builder {
            this.positiveCallback = block
            return this
        }

        fun setNegativeCallback(block: () -> Unit): Builder {
            this.negativeCallback = block
            return this
        }

        /**
         * Creates a new CommonDialog on every call; the texts travel in the arguments Bundle and
         * the callbacks are set on the fragment's fields before commitDialog attaches it.
         */
        fun show(fragmentManager: FragmentManager) {
            val dialog = CommonDialog().apply {
                this.arguments = this@Builder.arguments
                this.positiveCallback = this@Builder.positiveCallback
                this.negativeCallback = this@Builder.negativeCallback
            }
            dialog.commitDialog(fragmentManager)
        }
    }

}
