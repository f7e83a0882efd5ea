/*
 * Drives the photo picker with Robolectric from the album list to confirm, with a content provider
 * registered under the media store's authority so the picker reads three fixed photos. Each screen
 * is built from the intent the screen before it started, so extras pass exactly as the app sends
 * them. The grid and the preview share the static PhotoSelection.selectedPaths, and the preview's
 * count and start index come from what the grid picked.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.branonex.dratetia.R;

/**
 * Picking several photos as the identity form does (MutilPhotoSelectActivity.start): the device's
 * photos by album, an album's grid where a tap picks a photo, the preview of the picks, and the
 * picks handed back on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPhotoJobTest {

    /** The device's media store, holding three photos in two albums. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same three rows, whatever its URI, projection, selection or order.
         * Two rows share the Camera bucket, so the picker must group by bucket to see two albums.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"Camera", "/sdcard/DCIM/a.jpg"});
            cursor.addRow(new Object[]{"WeiXin", "/sdcard/WeiXin/b.jpg"});
            cursor.addRow(new Object[]{"Camera", "/sdcard/DCIM/c.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAlbumsPhotoIsPickedPreviewedAndHandedBack() {
        // The authority "media" is MediaStore's, so the picker's MediaStore queries reach Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        MutilPhotoSelectActivity.start(form, null, 3, 1001);
        MutilPhotoSelectActivity albums = Robolectric.buildActivity(MutilPhotoSelectActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView albumList = albums.findViewById(R.id.photo_select_list);
        // There is one all-photos entry plus one entry per distinct bucket: rows in Camera, WeiXin
        // and Camera give 1 + 2 = 3.
        assertEquals("all photos, Camera, WeiXin", 3, albumList.getAdapter().getCount());

        // Position 1 is the Camera album, and its intent must carry that album's paths in row
        // order, a then c.
        albumList.performItemClick(null, 1, 0);
        Intent camera = shadowOf(albums).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), camera.getStringArrayListExtra("tag_list_url"));
        PhotoViewSelect grid = Robolectric.buildActivity(PhotoViewSelect.class, camera).setup().get();
        GridView photos = grid.findViewById(R.id.gv_photo);
        // Grid position 1 of the Camera album is c.jpg. A real cell view is passed in place of
        // null so the click reaches the handler with a cell, and the counter then reads 1.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
        assertEquals("1", ((TextView) grid.findViewById(R.id.tv_count)).getText().toString());

        ((ViewGroup) grid.findViewById(R.id.selection_thumbnail_container)).getChildAt(0).performClick();
        // Tapping the first selected thumbnail must start the preview, which is built from that
        // intent and shows the same count of one.
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(PhotoReViewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoReViewActivity review = Robolectric.buildActivity(PhotoReViewActivity.class, preview).setup().get();
        assertEquals("1", ((TextView) review.findViewById(R.id.tv_selected_count)).getText().toString());

        // Confirming sets the grid's result, whose tag_imgs_normal_list holds only the picked
        // path.
        grid.findViewById(R.id.bt_ok).performClick();
        ArrayList<String> picked = shadowOf(grid).getResultIntent().getStringArrayListExtra("tag_imgs_normal_list");
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg"), picked);
    }

    @Test
    public void aThumbnailOpensThePreviewAtItsOwnPhoto() {
        // The selection lives in a static list that outlives the activity. It is emptied before
        // the test and again in finally, even after a failed assertion.
        PhotoSelection.selectedPaths.clear();
        try {
            Intent album = new Intent(RuntimeEnvironment.getApplication(), PhotoViewSelect.class)
                    .putStringArrayListExtra("tag_list_url", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg")));
            PhotoViewSelect grid = Robolectric.buildActivity(PhotoViewSelect.class, album).setup().get();
            GridView photos = grid.findViewById(R.id.gv_photo);
            // c is picked first and a second, so the first thumbnail is c, while a comes first in
            // the album.
            photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
            photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);

            ((ViewGroup) grid.findViewById(R.id.selection_thumbnail_container)).getChildAt(0).performClick();
            Intent preview = shadowOf(grid).getNextStartedActivity();
            // An absent index gives -1, which makes get throw rather than pass by chance.
            int start = preview.getIntExtra("tag_need_photo_current_index", -1);
            assertEquals("/sdcard/DCIM/c.jpg", preview.getStringArrayListExtra("tag_need_photo_model_list").get(start));
        } finally {
            PhotoSelection.selectedPaths.clear();
        }
    }
}
