/*
 * Runs on the view's thread and sends a SavePictureThread's callback unchanged through the client
 * after a successful save.
 */
package com.dratetia.support.clwebview;

class SaveSuccessPoster implements Runnable {

    final SavePictureThread thread;

    SaveSuccessPoster(SavePictureThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.client.sendCallback(thread.view, thread.callback);
    }
}
