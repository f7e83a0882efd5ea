/*
 * Lists device images grouped by folder so the user can open an album and pick photos. initViews
 * reads the incoming selection, limit and delete flag, queries MediaStore for JPEG, PNG, JPG and
 * GIF images newest first, and groups them with addPhoto. It puts a combined entry first whenever
 * any folder exists. Tapping an album seeds the shared PhotoSelection.selectedPaths with the
 * incoming selection and opens PhotoViewSelect with request 103. An OK result from it becomes this
 * activity's result, and the activity then finishes through the handler.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MutilPhotoSelectActivity extends BaseActivity{

    private ArrayList<String> selectedPaths;
    private boolean allowDelete;
    private ListView listView;

    /**
     * Intent keys shared by the start methods and initViews.
     */
    private static String EXTRA_SELECTED  = "tag_mutil_photo_select";
    private static String EXTRA_LIMIT = "tag_mutil_photo_limit";
    private static String EXTRA_DELETE = "tag_mutil_photo_delete";
    /**
     * Static, so each initViews overwrites it for every user of the field; the default is 9.
     */
    public static int limit = 9;

    /**
     * Collects every image path regardless of folder; placed at index 0 of buckets when any folder
     * exists.
     */
    private Pair<String, List<String>> allPhotos;
    private String[] projection = new String[] {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Folders in order of first appearance in the newest-first query.
     */
    private List<Pair<String, List<String>>> buckets = new ArrayList<>();

    /**
     * Message 1 finishes the activity after onActivityResult has set the result.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==1){
                finish();
            }
            return true;
        }
    });

    public static void start(Activity mContext,ArrayList<String> paths,int limit, int reqCode) {
        Intent intent = new Intent(mContext, MutilPhotoSelectActivity.class);
        intent.putExtra(EXTRA_SELECTED, paths);
        intent.putExtra(EXTRA_LIMIT, limit);
        mContext.startActivityForResult(intent,reqCode);
    }

    /** As start, the result going to the fragment. */
    public static void startForResult(android.support.v4.app.Fragment fragment, ArrayList<String> paths, int limit, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), MutilPhotoSelectActivity.class);
        intent.putExtra(EXTRA_SELECTED, paths);
        intent.putExtra(EXTRA_LIMIT, limit);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 103 matches the request made when an album is tapped; PhotoViewSelect's data is passed
        // on unchanged.
        if(resultCode==RESULT_OK&&requestCode==103){
            setResult(RESULT_OK, data);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Sets no limit, so initViews uses the default of 9.
     */
    public static void start(Activity mContext,ArrayList<String> paths,int reqCode) {
        Intent intent = new Intent(mContext, MutilPhotoSelectActivity.class);
        intent.putExtra(EXTRA_SELECTED, paths);
        mContext.startActivityForResult(intent,reqCode);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_mutil_photo_select;
    }

    @Override
    protected void initViews() {
        selectedPaths = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        limit = getIntent().getIntExtra(EXTRA_LIMIT,9);
        // Neither start method puts this extra, so it is false unless the caller adds it another
        // way.
        allowDelete = getIntent().getBooleanExtra(EXTRA_DELETE,false);
        setBackNavigation();
        getToolbar2().setTitle("");
        listView = (ListView) findViewById(R.id.photo_select_list);

        Cursor cursor;
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        allPhotos = new Pair<>("all_photo_key_111111111111", new ArrayList<String>());
        // Matches any of the four MIME types, newest first by DATE_ADDED.
        cursor = contentResolver.query(uri,
                projection,
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png", "image/jpg", "image/gif" },
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // With no cursor the list gets no adapter and stays empty.
        if (cursor == null) {
            return;
        }

        int columnIndexBucket = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        while (cursor.moveToNext()) {
            addPhoto(cursor.getString(columnIndexBucket), cursor.getString(columnIndexData));
        }
        cursor.close();
        // With no images the list stays empty instead of showing a lone combined entry.
        if (buckets.size() > 0) {
            buckets.add(0, allPhotos);
        }
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(this);
        albumListAdapter.addAlbums(buckets);
        listView.setAdapter(albumListAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // Cleared and reseeded on each tap so picks from an earlier visit do not carry over.
            PhotoSelection.selectedPaths.clear();
            if (selectedPaths!=null&&selectedPaths.size()!=0) {
                PhotoSelection.selectedPaths.addAll(selectedPaths);
            }

            Intent intent = new Intent(getBaseContext(), PhotoViewSelect.class);
            intent.putExtra("mutil_photo_handle_type",getIntent().getIntExtra("mutil_photo_handle_type",0));
            intent.putExtra("mutil_photo_limit_size",limit);
            intent.putExtra("mutil_photo_delete",allowDelete);
            // Position indexes buckets directly because the adapter was filled from the same list;
            // each list is an ArrayList, so the cast holds.
            intent.putStringArrayListExtra("tag_list_url", (ArrayList<String>) buckets.get(position).second);
            startActivityForResult(intent,103);
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static selection when the activity goes away.
        PhotoSelection.selectedPaths.clear();
        super.onDestroy();
    }

    /**
     * Adds the path to allPhotos and to its folder, creating the folder on first sight; rows with
     * a null folder or path are skipped entirely. E.g. a(Camera), b(Shots), c(Camera) gives Camera
     * [a, c], Shots [b] and all [a, b, c].
     */
    private void addPhoto(String folderName, String photoPath) {
        if (folderName == null || photoPath == null) {
            return;
        }
        allPhotos.second.add(photoPath);
        for (int i = 0; i < buckets.size(); i++) {
            if (buckets.get(i).first.equals(folderName)) {
                buckets.get(i).second.add(photoPath);
                return;
            }
        }
        List<String> photos = new ArrayList<>();
        photos.add(photoPath);
        Pair<String, List<String>> newBucket = new Pair<>(folderName, photos);
        buckets.add(newBucket);
    }
}
