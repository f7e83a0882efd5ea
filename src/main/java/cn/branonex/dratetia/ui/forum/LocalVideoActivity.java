/*
 * Lists the videos from the device's external media store in a three-column grid. The screen
 * closes itself when an EventBus event with a set code arrives. initViews reads every video row
 * once into RecordTask objects, hands them to LocalVideoAdapter, then registers for events;
 * onDestroy unregisters.
 */
package cn.branonex.dratetia.ui.forum;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.LocalVideoAdapter;
import cn.branonex.dratetia.ui.forum.video.widget.model.RecordTask;
import cn.branonex.dratetia.ui.forum.widget.VideoSpaceDecoration;

import com.dratetia.support.clutils.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.video_choose_layout;
    }

    @Override
    protected void initViews() {
        getToolbar().setTitle("视频列表");
        initBaseTitle();
        RecyclerView videoList = (RecyclerView) findViewById(R.id.video_list);
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        // The 3 dp gap is converted to pixels before it is given to the decoration.
        videoList.addItemDecoration(new VideoSpaceDecoration(this).setSpace(DensityUtils.dp2px(3.0F)));
        LocalVideoAdapter adapter = new LocalVideoAdapter(this);
        adapter.setData(loadVideos());
        videoList.setAdapter(adapter);
        // Registration comes after the list is built and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The query has no selection and no sort order, so every video row is returned, in the
     * provider's default order.
     */
    private List<RecordTask> loadVideos() {
        List<RecordTask> recordTasks = new ArrayList<>();
        try {
            Cursor cur = this.getContentResolver().query(
                    android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null,
                    null);
            // A null cursor leaves the list empty.
            if (cur != null){
                // Each row becomes one RecordTask. Duration is read with getInt and widened to
                // long, while size is read as a long.
                while (cur.moveToNext()) {
                    //视频的id
                    int id = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    //获取视频名称
                    String pictureName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    //获取文件的路径
                    String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    //获取文件的时长
                    long duration = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    //获取视频的大小
                    long picSize = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // The content Uri is the collection Uri with the row id appended; id 42, for
                    // example, gives the collection Uri followed by /42.
                    String videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)).toString();
                    RecordTask recordTask = new RecordTask(id, pictureName, path, picSize, duration, videoUri);
                    recordTasks.add(recordTask);
                }
                cur.close();
            }
        }catch (Throwable throwable){
            // Any error, including a missing column from getColumnIndexOrThrow, is printed, and
            // the videos read before it are still returned.
            throwable.printStackTrace();
        }
        return recordTasks;
    }

    /**
     * Finishes the screen when an event with code 13001 is posted; any other code is ignored.
     */
    @Subscribe
    public void onEvent(BusEvent busEvent) {
        //收到对应事件码时关闭页面
        if (13001 == busEvent.code) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
