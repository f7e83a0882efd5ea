package cn.branonex.dratetia.ui.forum.voice

import android.content.Context
import android.os.Handler
import android.view.View
import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.model.message.ChattingMessageModel
import cn.branonex.dratetia.ui.message.widget.ChatMediaViewLeft
import com.dratetia.support.clchelunhelper.voice.VoiceManager
import com.dratetia.support.clchelunhelper.voice.VoiceMediaView
import com.branonex.libries.send.model.Media

/**
 * Process-wide player wrapper that remembers views of unread voices and, when a clip finishes,
 * continues with the next unread message.
 */
class VoicePlayManager(ctx: Context) {
    private val player = VoiceManager.getInstance(ctx)
    private val mediaViews = HashMap<Media, ChatMediaViewLeft>()
    private val handler = Handler()
    private var unreadVoices: List<ChattingMessageModel>? = null

    companion object {
        @Volatile private var instance: VoicePlayManager? = null

        /**
         * Double-checked locking, so only the first caller's context is used to build the
         * instance; contexts passed later are ignored.
         */
        fun getInstance(c: Context): VoicePlayManager {
            if (instance == null) {
                synchronized(VoicePlayManager::class) {
                    if (instance == null) {
                        instance = VoicePlayManager(c)
                    }
                }
            }
            return instance!!
        }
    }

    fun setUnreadVoices(unreadVoiceList: List<ChattingMessageModel>) {
        unreadVoices = unreadVoiceList
    }

    fun playMedia(position: Int, media: Media, mediaView: VoiceMediaView) {
        playMediaWithCallback(position, media, mediaView, null)
    }

    fun playMediaWithCallback(position: Int, media: Media?, mediaView: VoiceMediaView, callback: VoiceManager.PlayCallback?) {
        if (mediaView is ChatMediaViewLeft) {
            // Remember views whose unread tag is still shown, so they can be marked read later
            if (mediaView.badgeView.visibility == View.VISIBLE && media != null) {
                mediaViews[media] = mediaView
            }
        }
        player.play(position, media, mediaView, UnreadVoiceCallback(callback))
    }

    private inner class UnreadVoiceCallback(private val callback: VoiceManager.PlayCallback?) : VoiceManager.PlayCallback {
        override fun onStart() {
            callback?.onStart()
        }

        /**
         * Scans the list last passed to setUnreadVoices for the first item with is_read == 0; does
         * nothing if no list was set or every item is read.
         */
        override fun onComplete() {
            super.onComplete()

            // Continue with the first voice message that has not been read yet
            unreadVoices?.let { list ->
                for (item in list) {
                    val voice = if (item.getIs_read() == 0) item else null
                    if (voice != null) {
                        // Posted to the handler, so marking and the next play run after this
                        // completion callback has returned.
                        handler.post(MarkReadRunnable(voice, item, this))
                        break
                    }
                }
            }
        }

        private inner class MarkReadRunnable(
                private val voice: ChattingMessageModel,
                private val item: ChattingMessageModel,
                private val owner: UnreadVoiceCallback)
            : Runnable {

            override fun run() {
                // Marked read first, so the next completion scan skips this item instead of
                // picking it again.
                item.setIs_read(1)
                AppInitializer.getSharedManager().updateMessage(voice)

                val media = voice.getNativeMedia()
                media?.let {
                    val view = mediaViews[media]
                    // Playback continues only if this media's view was recorded while its unread
                    // tag was visible; otherwise the chain stops here.
                    view?.let {
                        it.badgeView.visibility = View.GONE
                        player.playMedia(item.getNativeMedia(), it, this.owner.callback)
                    }
                }
            }
        }
    }
}
