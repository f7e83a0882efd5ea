package com.dratetia.libraries.clvideo.callback;

/** The transcode callback the screens implement. */
public abstract class VideoConvertListener implements VideoConvertInterface {
}
