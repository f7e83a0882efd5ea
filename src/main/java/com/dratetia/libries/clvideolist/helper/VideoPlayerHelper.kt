package com.dratetia.libries.clvideolist.helper

import android.content.Context

/**
 * The pager's players, one per video url: a page's player is made (and starts preparing) when the
 * page is bound, stopped when the page is recycled, and all go when the pager closes.
 */
object VideoPlayerHelper {

    @JvmStatic
    val builder = Builder()

    class Builder internal constructor() {
        private val players = LinkedHashMap<String, MediaPlayerPlayer>()

        /** The url's player, made now if there is none yet; none for an empty url. */
        fun play(url: String, context: Context): MediaPlayerPlayer? {
            if (url.isEmpty()) return null
            return players.getOrPut(url) { MediaPlayerPlayer(context.applicationContext, url) }
        }

        fun get(url: String?): MediaPlayerPlayer? = if (url == null) null else players[url]

        fun stop(url: String) {
            players.remove(url)?.release()
        }

        /** Pauses every player but the given one. */
        fun pauseOthers(current: MediaPlayerPlayer?) {
            for (p in players.values) {
                if (p !== current) p.playWhenReady = false
            }
        }

        internal fun releaseAll() {
            for (p in players.values) p.release()
            players.clear()
        }
    }

    @JvmStatic
    fun release() {
        builder.releaseAll()
    }
}
