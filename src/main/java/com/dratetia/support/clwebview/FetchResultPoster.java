/*
 * Runs on the view's thread to send a FetchThread's filled callback through its client.
 */
package com.dratetia.support.clwebview;

class FetchResultPoster implements Runnable {

    final FetchThread thread;

    FetchResultPoster(FetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.client.sendCallback(thread.view, thread.callback);
    }
}
