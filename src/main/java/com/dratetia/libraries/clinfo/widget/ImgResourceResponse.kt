package com.dratetia.libraries.clinfo.widget

/**
 * A picture of an article being fetched for its web view; its Handle lets the page stop the fetch
 * when it goes away.
 */
class ImgResourceResponse {

    interface Handle {
        fun cancel()
    }
}
