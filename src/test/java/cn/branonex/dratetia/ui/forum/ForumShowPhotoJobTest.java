package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The photo viewer as the car card's photo tiles open it (the photos and the tapped one's index):
 * it shows which photo of how many, and each photo's likes from post/is_admire_img.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumShowPhotoJobTest {

    @Rule
    public StandInRule backend = new StandInRule().signedIn();

    /**
     * Builds a photo whose url is derived from its id, so each photo in the list gets its own
     * address; callers may pass a null id.
     */
    private static ImageModel photo(String id) {
        ImageModel model = new ImageModel();
        model.setImgid(id);
        model.setUrl("http://img.example/" + id + ".jpg");
        return model;
    }

    @Test
    public void aPhotoWithoutAnIdLeavesTheLikesOnTheirOwnPhotos() {
        // With the first id null, only i2 can be asked for; the answer gives it 7 admires and no
        // is_admire.
        backend.put("forum.example", "/post/is_admire_img", "{\"code\":1,\"data\":[{\"imgid\":\"i2\",\"admires\":\"7\"}]}");
        ForumShowPhotoActivity viewer = showSecondPhoto(null);
        View likes = viewer.findViewById(R.id.admire_container);

        // The null id is left out of imgids rather than sent, so the list holds just i2 and the 7
        // lands on i2, the photo on screen.
        assertEquals("i2", backend.server.lastRequest("/post/is_admire_img").queryParameter("imgids"));
        assertEquals("7", ((TextView) viewer.findViewById(R.id.admire_txt)).getText().toString());
    }

    @Test
    public void theTappedPhotoShowsWithItsPlaceAndLikes() {
        // i2 carries is_admire 1, marking it as already liked; i1 has 3 admires and is not liked.
        backend.put("forum.example", "/post/is_admire_img", "{\"code\":1,\"data\":[{\"imgid\":\"i1\",\"admires\":\"3\"},"
                + "{\"imgid\":\"i2\",\"admires\":\"7\",\"is_admire\":1}]}");
        ForumShowPhotoActivity viewer = showSecondPhoto("i1");
        View likes = viewer.findViewById(R.id.admire_container);

        // Both ids are sent in list order, joined by a comma.
        assertEquals("i1,i2", backend.server.lastRequest("/post/is_admire_img").queryParameter("imgids"));
        // Index 1 is shown as its place counted from one over the list size: 1 + 1 = 2, of 2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.center_indicator_text)).getText().toString());
        assertEquals("7", ((TextView) viewer.findViewById(R.id.admire_txt)).getText().toString());
        UsableViews.shot(viewer, "photo-viewer");

        // the photo was liked: a tap takes the like back
        UsableViews.tap(likes);
        // Because i2 was liked, the tap goes to admire_undo rather than to a new like, and the
        // count drops by one, from 7 to 6.
        assertEquals("i2", backend.await("/post/admire_undo").queryParameter("imgid"));
        assertEquals("6", ((TextView) viewer.findViewById(R.id.admire_txt)).getText().toString());
    }

    /** Opens the viewer on the second of two photos, i2, and waits for its likes. */
    private ForumShowPhotoActivity showSecondPhoto(String firstId) {
        // Index 1 in the extras points at i2; firstId only sets the photo before it.
        ArrayList<ImageModel> photos = new ArrayList<>();
        photos.add(photo(firstId));
        photos.add(photo("i2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumShowPhotoActivity.class)
                .putParcelableArrayListExtra("tag_need_photo_model_list", photos)
                .putExtra("tag_need_photo_current_index", 1);
        ForumShowPhotoActivity viewer = Robolectric.buildActivity(ForumShowPhotoActivity.class, intent).setup().get();
        View likes = viewer.findViewById(R.id.admire_container);
        // Waiting on the likes container keeps the caller's assertions from running before the
        // like answer is applied.
        StandInRule.until(() -> likes.getVisibility() == View.VISIBLE);
        return viewer;
    }
}
