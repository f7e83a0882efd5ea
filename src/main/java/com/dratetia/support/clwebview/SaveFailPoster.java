/*
 * Runs on the view's thread, marks a SavePictureThread's callback with result -1 and sends it
 * through the client.
 */
package com.dratetia.support.clwebview;

class SaveFailPoster implements Runnable {

    final SavePictureThread thread;

    SaveFailPoster(SavePictureThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.setResult(-1);
        thread.client.sendCallback(thread.view, thread.callback);
    }
}
