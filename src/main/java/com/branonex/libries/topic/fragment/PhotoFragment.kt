/*
 * Lists the device's videos from MediaStore in a four-column grid and opens SendActivity with
 * SendSmallVideoTopic when the adapter reports a chosen video. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy. The grid is built only when a
 * StoragePermissionEvent arrives, not when the view is created. An init panel is shown or hidden
 * from InitStateHolder, and hidden again on InitCompleteEvent. Forum context comes in as a JSON
 * argument set by newInstance, and Gson parses it into Pubish fields for the launch bundle.
 */
package com.branonex.libries.topic.fragment

import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.ActivityUtils
import com.branonex.libries.send.R
import com.branonex.libries.topic.SendActivity
import com.branonex.libries.topic.adapter.VideoGalleryAdapter
import com.branonex.libries.topic.event.InitCompleteEvent
import com.branonex.libries.topic.event.StoragePermissionEvent
import com.branonex.libries.topic.model.InitStateHolder
import cn.branonex.dratetia.model.forum.Pubish
import com.branonex.libries.topic.util.VideoDividerGridItemDecoration
import com.branonex.libries.topic.widget.video.VideoItem
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PhotoFragment : Fragment() {
    /**
     * Kept as a field so the InitCompleteEvent handler can hide it; it stays null until
     * updateViews runs, so an earlier InitCompleteEvent has no effect.
     */
    private var initPanel: View? = null

    /**
     * Reads every row of the external video store, with no projection, filter or sort order, into
     * a VideoItem. Any Throwable is printed, and the items read before it are returned.
     */
    private fun getList(): List<VideoItem> {
        val videoItemList = ArrayList<VideoItem>()
        try {
            // With no host activity there is no resolver, and the empty result makes updateViews
            // show the empty text.
            if (activity == null) {
                return ArrayList()
            }

            val cursor = activity!!.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val _id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                    val name = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                    val path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    // Duration is read as an int and then widened to Long for VideoItem.
                    val duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)).toLong()
                    val size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                    // The cover URI is the content URI with the row id appended; for id 42 it is
                    // the base URI followed by "/42".
                    val coverUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            _id.toString()).toString()
                    videoItemList.add(VideoItem(_id, name, path, size, duration, coverUri))
                }
                cursor.close()
            }
            return videoItemList
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return videoItemList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_photo, container, false)
        // The guard matters because registration lasts until onDestroy, and a fragment can create
        // its view more than once in that time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(writeEvent: StoragePermissionEvent) {
        // view is null when the event arrives while no view exists, and updateViews then returns
        // at once.
        updateViews(view)
    }

    private fun updateViews(root: View?) {
        root ?: return

        val videos = getList()

        // The init panel is updated before the empty check, so its state is correct even when
        // there are no videos.
        initPanel = root.findViewById(R.id.fl_init_p)
        if (InitStateHolder.isInit()) {
            initPanel?.visibility = View.GONE
        } else {
            initPanel?.visibility = View.VISIBLE
        }

        val emptyView = root.findViewById<TextView>(R.id.tv_empty)

        if (videos.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            return
        } else {
            emptyView.visibility = View.GONE
        }

        val rv_list = root.findViewById<RecyclerView>(R.id.video_list)
        // 4 is the number of grid columns.
        val gridLayoutManager = GridLayoutManager(activity, 4)
        rv_list?.layoutManager = gridLayoutManager
        //添加分割线
        rv_list.addItemDecoration(VideoDividerGridItemDecoration())
        val videoAdapter = VideoGalleryAdapter(activity)
        videoAdapter.setListener(object : VideoGalleryAdapter.OnVideoChosenListener {
            override fun onVideoChosen() {
                startSendTopic()
            }

        })
        videoAdapter.setVideos(videos)
        rv_list.adapter = videoAdapter
    }

    private fun startSendTopic() {
        // Nothing is launched when ActivityUtils reports the host activity invalid.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            val bundle = Bundle()
            // The bundle is filled only when the argument exists and is non-empty; otherwise
            // SendActivity gets an empty bundle.
            arguments?.getString("jsonObject")?.let {
                if (it.isNotEmpty()) {
                    val json = Gson()
                    val pubish = json.fromJson(it, Pubish::class.java)
                    bundle.putString("tag_forum_id", pubish?.fid)
                    bundle.putString("tag_topic_name", pubish?.plate_name)
                    bundle.putString("tag_feature_id", pubish?.feature_id)
                    bundle.putParcelableArrayList("tags_key", pubish?.tag)
                }
            }

            SendActivity.startFromFragment(this, SendSmallVideoTopic::class.java, bundle)
        }
    }

    @Subscribe
    fun onEvent(event: InitCompleteEvent) {
        // Hides the panel without checking InitStateHolder, because the event itself signals
        // completion.
        initPanel?.visibility = View.GONE
    }

    companion object {
        /**
         * Stores the JSON under "jsonObject", the key that startSendTopic reads back.
         */
        fun newInstance(json: String): PhotoFragment {
            val bundle = Bundle()
            bundle.putString("jsonObject", json)
            val photoFragment = PhotoFragment()
            photoFragment.arguments = bundle
            return photoFragment
        }
    }
}
