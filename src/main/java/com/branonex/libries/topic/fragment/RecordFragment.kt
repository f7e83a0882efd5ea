package com.branonex.libries.topic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branonex.libries.topic.widget.RecordVideoView

/**
 * The recording tab of RecordActivity: the short-video recorder. The "jsonObject" argument (the
 * forum, topic, feature and tags of the post, as PhotoFragment takes it) stays with the fragment
 * for the composer that follows.
 */
class RecordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecordVideoView(inflater.context, null)
    }

    companion object {
        @JvmStatic
        fun newInstance(json: String): RecordFragment {
            val bundle = Bundle()
            bundle.putString("jsonObject", json)
            val fragment = RecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
