/*
 * A started service that refreshes question tags when its data is out of date. Each onStartCommand
 * posts message 1 to a Handler. That handler checks the saved fetch time, the server update time
 * and whether any names are saved, then calls fetchTags. A valid response records both times,
 * copies the list into tags and posts message 2, which saves the tags on a new thread and then
 * clears fetching. Every failure path also clears fetching, so a later start can try again.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.profile.QuestionTagModel;
import cn.branonex.dratetia.utils.prefs.QuestionTagPrefs;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes question tags in the background and saves them through getDratetiaManager. The fetching
 * flag blocks overlapping runs.
 */
public class ServiceQuestionTag extends Service {
    private CommunityApi api;
    /**
     * Volatile because message 2 clears it on a background thread while the main-thread handler
     * reads it.
     */
    private volatile boolean fetching = false;

    /**
     * Handler(Callback) binds to the looper of the thread that creates the service, the main
     * thread, so message handling runs there.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 1:
                    {   long mTime = QuestionTagPrefs.getTagTime(ServiceQuestionTag.this);
                        // Both stored times are compared in seconds. For example, a last fetch at
                        // 1000 and now at 22600 differ by exactly 21600 and pass the first check,
                        // as long as now is not earlier than the server update time.
                        long ms_new = (System.currentTimeMillis() / 1000);
                        // 距上次拉取满 6 小时且已到服务端更新时间，或本地没有标签时重新拉取
                        if(!fetching&&(((ms_new-mTime)>=21600&&(ms_new-QuestionTagPrefs.getServerTagTime(ServiceQuestionTag.this))>=0)||AppInitializer.getDratetiaManager().loadAllNames().isEmpty())){
                            // Set before the request, so another message 1 arriving meanwhile does
                            // not start a second fetch.
                            fetching = true;
                            fetchTags();
                        }
                    }
                    break;
                case 2:
                    // Saving runs on a new thread, off the handler's thread. tags was assigned
                    // before message 2 was posted, so it holds the list from the latest response.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                                //保存记录
                                AppInitializer.getDratetiaManager().saveTags(tags);
                                fetching=false;
                        }
                    }).start();
                    break;
            }
            return true;
        }
    });

    private List<QuestionTagModel.DataBean.ListBean> tags;

    @Override
    public void onCreate() {
        super.onCreate();
        api = DataFactory.create(CommunityApi.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips posting while a fetch is running; message 1 checks fetching again anyway.
        if(!fetching) {
            handler.sendEmptyMessage(1);
        }
        // Uses the Service default return value for the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchTags() {
        // The stored server update time is sent with the request.
        api.getOfficialTags(QuestionTagPrefs.getServerTagTime(this)).enqueue(new Callback<QuestionTagModel>() {
            @Override
            public void onResponse(Call<QuestionTagModel> call, Response<QuestionTagModel> response) {
                    QuestionTagModel model=response.body();
                    // Only code 1 with a non-empty list counts. Any other reply clears fetching
                    // without touching the saved times, so the next start retries.
                    if(model!=null&&model.getCode()==1&&model.getData()!=null&&model.getData().getList()!=null&&!model.getData().getList().isEmpty()){
                        QuestionTagPrefs.setTagTime(ServiceQuestionTag.this,(System.currentTimeMillis() / 1000));
                        QuestionTagPrefs.setServerTagTime(ServiceQuestionTag.this, model.getData().getServer_updatetime());
                        tags=new ArrayList<>();
                        tags.addAll(model.getData().getList());
                        handler.sendEmptyMessage(2);
                    }else {
                        fetching=false;
                    }
            }

            @Override
            public void onFailure(Call<QuestionTagModel> call, Throwable t) {
                fetching = false;
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

}
