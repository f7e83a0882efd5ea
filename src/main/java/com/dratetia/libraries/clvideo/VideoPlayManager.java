/*
 * Singleton front end to the native VideoFile player and transcoder. loadAndInit loads the native
 * library on a background thread and posts INIT_SUC or INIT_ERROR to a main-looper handler, which
 * updates the init state, runs the native player setup and notifies the SoLoadListener, so
 * setListener must be called first. Playback methods register a CallBack per play id.
 * VideoPlayerEvent, handed to the native side, posts begin, frame, end and error events to the
 * same handler, which looks up that callback and runs it on the main thread. Transcoding holds a
 * lock from startTranscodeMP4File until closeTranscodeMP4File, so the two calls must be paired on
 * one thread.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import cn.branonex.common.video.VideoFile;

import com.dratetia.libraries.clvideo.callback.CallBack;
import com.dratetia.libraries.clvideo.callback.VideoConvertInterface;
import com.dratetia.libraries.clvideo.loader.LibraryLoader;
import com.dratetia.libraries.clvideo.util.VideoLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayManager {

    public static VideoPlayManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * start runs on the thread that calls loadAndInit; success and error run on the main thread
     * through the handler.
     */
    public interface SoLoadListener{
        void start();
        void error();
        void success();
    }

    /**
     * Values held by the init counter.
     */
    private static final int UNINIT = 0;
    private static final int INITING = 1;
    private static final int INITED = 2;


    /**
     * Handler codes for library loading, kept apart from the playback event codes 0 to 3.
     */
    private static final int INIT_ERROR = 16;
    private static final int INIT_SUC = 17;
    private static final int INIT_START = 18;


    private static final String TAG = VideoPlayManager.class.getSimpleName();

    private SoLoadListener listener;

    /**
     * Keyed by the play id returned from startPlayMP4File; the handler reads it to route playback
     * events.
     */
    private SparseArray<CallBack> callBacks = new SparseArray<>();

    private VideoPlayManager(){



    }

    /**
     * Runs on the main thread from the INIT_SUC handler, giving the native side the event receiver
     * that posts playback events.
     */
    private void init(){

        VideoFile.initPlayMP4File(VIDEO_COUNT, new VideoPlayerEvent(),0);

    }

    /**
     * @return
     *     true player success init;
     */
    public boolean checkInit(){
        // When the library is already loaded this also posts INIT_SUC, so each call repeats native
        // init and calls listener.success again.
        if(VideoLog.libraryLoaded){
            handler.sendEmptyMessage(INIT_SUC);
        }
        return VideoLog.libraryLoaded || init.get() == INITED;
    }

    public int closeTranscodeMP4File(){
        int result =  VideoFile.closeTranscodeMP4File();
        // Releases the lock taken by startTranscodeMP4File; calling it on another thread, or
        // without a prior start, throws IllegalMonitorStateException.
        _lock.unlock();
        return result;
    }

    /**
     * 获取视频时长
     * @param path
     * @return
     */
    public int getTime(String path){
        if(TextUtils.isEmpty(path))
            return 0;

        int[] result  = VideoFile.getPlayMP4FileInfo(path);
        // The duration is the third element of the native info array; an empty path, a null result
        // or a shorter array gives 0.
        return result!=null && result.length > 2 ? result[2] : 0;
    }

    public void loadAndInit(final Context context){
        if(VideoLog.libraryLoaded) {
            handler.sendEmptyMessage(INIT_SUC);
            return;
        }
        // Only a call in the UNINIT state starts loading; calls while loading or after success do
        // nothing, and INIT_ERROR resets the state so a later call retries.
        if(init.get()==UNINIT){
            init.set(INITING);
            listener.start();
            new Thread() {
                @Override
                public void run() {
                    try {
                        LibraryLoader.loadLibrary(context, "VideoFile");
                        handler.sendEmptyMessage(INIT_SUC);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(INIT_ERROR);
                    }
                }
            }.start();
        }
    }


    /**
     * 播放  无限循环
     * @param handler
     * @param path
     * @param callBack
     * @return
     */
    public int playForever(Surface handler, String path, CallBack callBack){
        int playId = VideoFile.startPlayMP4File(path,handler, 4353);
        // Only positive ids get a callback; any other value is returned to the caller
        // unregistered.
        if (playId>0){
            callBacks.append(playId,callBack);
        }
        return playId;
    }

    /**
     * 静音播放 循环
     * @param handler
     * @param path
     * @param callBack
     * @return
     */
    public int playForeverSilence(Surface handler,String path,CallBack callBack){
        int playId = VideoFile.startPlayMP4File(path,handler, 4097);
        if (playId>0){
            callBacks.append(playId,callBack);
        }
        return playId;
    }

    public void release(){
        callBacks.clear();
        VideoFile.cleanPlayMP4File();
    }



    public void setListener(SoLoadListener listener) {
        this.listener = listener;
    }

    public int startTranscodeMP4File(
            String inputMP4file,
            String outputMP4file,
            VideoConvertInterface callback,
            int recordWidth,
            int recordHeight){

        // Held across the native call and released only in closeTranscodeMP4File, so a transcode
        // started on another thread blocks until the first one is closed.
        _lock.lock();

        return VideoFile.startTranscodeMP4File(inputMP4file,outputMP4file,callback, recordWidth,recordHeight);
    }

    public void stopAll(){
        callBacks.clear();
        VideoFile.stopAllPlayMP4File(0);
    }

    public int stopPlay(int playId){
        // Negative ids are returned as they are, without a native stop; id 0 is passed through.
        if (playId >= 0){
            callBacks.remove(playId);
            return VideoFile.stopPlayMP4File(playId,0);
        }
        return playId;
    }


    private static final int VIDEO_COUNT = 4;

    /**
     * Holds the manager weakly and ignores messages once it is gone.
     */
    private static class CallBackHandler extends Handler{

        private WeakReference<VideoPlayManager> reference;
        public CallBackHandler(VideoPlayManager manager,Looper mainLooper) {
            super(mainLooper);
            reference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null)
                return;
            VideoPlayManager manager = reference.get();
            if (manager == null)
                return;

            Integer playId = null;
            CallBack callBack = null;

            switch (msg.what){
                // Events for an id with no registered callback, such as one already removed by
                // stopPlay or stopAll, are dropped.
                case END:
                    playId = (Integer) msg.obj;
                    callBack = manager.callBacks.get(playId);
                    if (callBack == null)
                        return;
                    callBack.onEnd();
                    break;
                case ERROR:
                    playId = (Integer) msg.obj;
                    callBack = manager.callBacks.get(playId);
                    if (callBack == null)
                        return;
                    callBack.onError();
                    break;
                case FRAME:
                    playId = (Integer) msg.obj;
                    callBack = manager.callBacks.get(playId);
                    if (callBack == null)
                        return;
                    callBack.onFrame();
                    break;

                case BEGIN:
                    playId = (Integer) msg.obj;
                    callBack = manager.callBacks.get(playId);
                    if (callBack == null)
                        return;
                    callBack.onBegin();
                    break;


                case INIT_SUC:
                    // INITED is set before native init and before the listener is told of success.
                    manager.init.set(INITED);
                    manager.init();
                    manager.listener.success();
                    break;

                case INIT_ERROR:
                    manager.init.set(UNINIT);
                    manager.listener.error();
                    break;

            }
        }
    }

    private static final int BEGIN = 0x0;
    private static final int ERROR = 0x1;
    private static final int FRAME = 0x2;
    private static final int END = 0x3;



    /**
     * Each method posts its event with the play id boxed in msg.obj, so CallBack methods never run
     * on the thread that reports the event.
     */
    private class VideoPlayerEvent{

        public void OnPlayerBeginEvent(int nPlayID){
            handler.obtainMessage(BEGIN,nPlayID).sendToTarget();
            VideoLog.debug(TAG,"Begin nPlayID : "+nPlayID);
        }

        public void OnPlayerEndEvent(int nPlayID)
        {
            handler.obtainMessage(END,nPlayID).sendToTarget();
            VideoLog.debug(TAG,"End nPlayID : "+nPlayID);
        }

        public void OnPlayerErrEvent(int nPlayID)
        {
            handler.obtainMessage(ERROR,nPlayID).sendToTarget();
            VideoLog.debug(TAG,"Err nPlayID : "+nPlayID);
        }

        public void OnPlayerFrameEvent(int nPlayID)
        {
            handler.obtainMessage(FRAME,nPlayID).sendToTarget();
            VideoLog.debug(TAG,"Frame nPlayID : "+nPlayID);
        }
    }




    private final Lock _lock = new ReentrantLock();
    /**
     * Bound to the main looper, so every callback and listener notification except start runs on
     * the main thread, whichever thread posted it.
     */
    private Handler handler = new CallBackHandler(this,Looper.getMainLooper());

    private AtomicInteger init = new AtomicInteger(UNINIT);


    /**
     * The instance is created once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder{
        private static VideoPlayManager instance = new VideoPlayManager();
    }

}
