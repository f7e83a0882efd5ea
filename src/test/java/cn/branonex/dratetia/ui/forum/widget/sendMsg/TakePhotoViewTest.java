/*
 * Drives TakePhotoView inside a bare activity. The row starts the picker itself through
 * setStartObject, and results are fed back by calling handleActivityResult directly with request
 * and result codes. The first test checks the gallery intent's extras, how a picker answer
 * replaces the attached photos while keeping captions, and that both buttons stop at the limit
 * with a toast. The second test checks a preview answer with no change listener set.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;

/**
 * The composer's photo row: the gallery opens only below the photo limit, with the photos already
 * attached, and the picker's answer replaces the row, keeping the captions of photos kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoViewTest {

    @Test
    public void theGalleryOpensBelowTheLimitAndItsAnswerReplacesThePhotos() {
        // External storage is reported as mounted while the row's photo actions run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoView row = new TakePhotoView(host);
        host.setContentView(row);
        // The host activity starts the picker, so its shadow records the intent.
        row.setStartObject(host);
        row.setMaxUploadImgs(2);
        List<List<TopicImageModel>> replaced = new ArrayList<>();
        row.setChangeListener(new TakePhotoView.ImageChangeListener() {
            @Override
            public void onImageAdded(int count, TopicImageModel model) {
            }

            @Override
            public void onImageRemoved(int count, int index) {
            }

            @Override
            public void onImagesReplaced(int count, List<TopicImageModel> models) {
                replaced.add(models);
            }
        });
        // One photo is attached and captioned, so the limit of 2 still has room.
        row.addImage("/sdcard/a.jpg");
        row.getItems().get(0).setDescribe("前脸");

        row.findViewById(R.id.photo_view).performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MutilPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must receive the photos already attached and the limit of 2.
        assertEquals(Arrays.asList("/sdcard/a.jpg"), picker.getStringArrayListExtra("tag_mutil_photo_select"));
        assertEquals(2, picker.getIntExtra("tag_mutil_photo_limit", 0));

        // 103 with RESULT_OK is the gallery's answer. a is kept and b is added, so the row ends
        // with two photos.
        row.handleActivityResult(103, Activity.RESULT_OK, new Intent().putStringArrayListExtra("tag_imgs_normal_list",
                new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"))));
        // Idling the main looper lets any work posted by the result handler run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), row.getImgUris());
        // a keeps its caption because it is in both the old list and the new one.
        assertEquals("前脸", row.getItems().get(0).getDescribe());
        // The listener's latest replacement carries both photos.
        assertEquals(2, replaced.get(replaced.size() - 1).size());

        // at the limit neither the gallery nor the camera opens
        row.findViewById(R.id.photo_view).performClick();
        row.findViewById(R.id.camara_view).performClick();
        // Two photos reach the limit of 2, so neither tap starts an activity, and the toast states
        // the limit.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("最多只能上传2张图片", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void aPhotoRemovedInThePreviewLeavesTheRowWithoutAListener() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoView row = new TakePhotoView(host);
        host.setContentView(row);
        row.setStartObject(host);
        row.addImage("/sdcard/a.jpg");
        row.addImage("/sdcard/b.jpg");

        // the preview answers 102 with the photos the user kept
        row.handleActivityResult(104, 102, new Intent().putStringArrayListExtra("tag_need_photo_model_list",
                new ArrayList<>(Arrays.asList("/sdcard/b.jpg"))));
        // The row is cut down to the kept photo even though no change listener was set.
        assertEquals(Arrays.asList("/sdcard/b.jpg"), row.getImgUris());
    }
}
