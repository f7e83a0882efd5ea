package com.dratetia.support.clchelunhelper.voice;

import com.branonex.libries.send.model.Media;

/**
 * A voice bubble that a list binds to its media: it shows the length and, while the manager plays
 * that media in it, the playing state.
 */
public interface VoiceView extends VoiceMediaView {

    void bindMedia(int maxWidth, Media media, VoiceManager manager);
}
