/*
 * Keeps a vertical column of post-editor rows, each a SendItemView with its own text editor and
 * image strip, and answers for them as a single post. At construction a video row is added with
 * its delete button hidden. Every later row is appended and linked with setNext to the previous
 * last row, so overflowing images can pass down the chain. The keyboard-height handler, photo
 * picker, fid and mentions are pushed into rows already present, and the handler and picker are
 * also stored for rows created afterwards. Queries for mention count, mentioned users, image count
 * and content models walk the children in order and combine each row's result, and draft restore
 * rebuilds rows from saved images and video paths.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.dratetia.support.clutils.utils.CollectionUtils;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.branonex.libries.topic.model.PhotoItem;
import com.branonex.libries.topic.model.PhotoItem.ImageUrlItem;
import com.branonex.libries.topic.util.KeyboardHeightUtil;
import com.branonex.libries.topic.util.PhotoPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Children that are not a SendItemView are skipped by every loop here, so only editor rows count
 * toward content, mentions and images.
 */
public class SendGroupView extends LinearLayout {
    /**
     * Stored with photoUtils so that rows added later receive the same keyboard-height handler and
     * photo picker as rows already present.
     */
    private KeyboardHeightUtil msgHandler;
    private PhotoPicker photoUtils;
    /**
     * Refers only to the most recently added video row, because addVideoItem overwrites this field
     * and videoView each time it runs.
     */
    private SendVideoItemView videoItemView;
    private SendVideoView videoView;

    /**
     * Runs ensureDefaultItem, so an editor row exists before any draft or setter reaches this
     * view.
     */
    public SendGroupView(Context context, AttributeSet set) {
        super(context, set);
        ensureDefaultItem();
    }

    /**
     * Adds a video row when there are no children or the first child is not an editor row. It then
     * hides the delete button of the first editor row, so the user cannot remove the default row.
     */
    private void ensureDefaultItem() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof SendItemView)) {
            addVideoItem(new PhotoItem());
            getSendView().setDeleteVisible(false);
        }
    }

    private void scrollToBottom() {
        ScrollView scrollView = getScrollView();
        if (scrollView != null) {
            // Scrolls by the gap between the content bottom (last child's bottom plus bottom
            // padding) and the visible bottom (scrollY plus height). For example, bottom 1500,
            // padding 20, scrollY 300 and height 1000 give a downward scroll of 220.
            scrollView.smoothScrollBy(0, scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight()));
        }
    }

    /**
     * Only a direct ScrollView parent is found; otherwise the result is null and scrollToBottom
     * does nothing.
     */
    private ScrollView getScrollView() {
        ViewParent parent = getParent();
        if (parent instanceof ScrollView) {
            return (ScrollView) parent;
        }
        return null;
    }

    @NonNull
    private SendItemView getSendView() {
        // Returns the first editor row. If there is none, ensureDefaultItem adds one and the last
        // child, which is that new row, is returned, so the NonNull result holds.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                return (SendItemView) childAt;
            }
        }
        ensureDefaultItem();
        return (SendItemView) getChildAt(getChildCount() - 1);
    }

    /**
     * Builds an image-text row with the current picker and keyboard handler. It is linked as the
     * next row of the current last child when that child is an editor row, and its editor then
     * takes focus.
     */
    public void addSendItem(PhotoItem photoItem) {
        SendItemView sendItemView = new SendItemView(getContext());
        sendItemView.setContentModel(photoItem);
        sendItemView.setPhotoUtils(this.photoUtils);
        sendItemView.setMsgHandler(this.msgHandler);
        if (getChildCount() > 0) {
            View childAt = getChildAt(getChildCount() - 1);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setNext(sendItemView);
            }
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(sendItemView, new LayoutParams(-1, -2));
        sendItemView.focusEditor();
    }

    /**
     * Same steps as addSendItem, but for a video row, which becomes the row used by getVideoView,
     * hasVideo, setHasImageAdd and restoreDraft.
     */
    public void addVideoItem(PhotoItem photoItem) {
        SendVideoItemView sendVideoItemView = new SendVideoItemView(getContext());
        this.videoView = sendVideoItemView.videoView;
        this.videoItemView = sendVideoItemView;
        sendVideoItemView.setContentModel(photoItem);
        sendVideoItemView.setPhotoUtils(this.photoUtils);
        sendVideoItemView.setMsgHandler(this.msgHandler);
        if (getChildCount() > 0) {
            View childAt = getChildAt(getChildCount() - 1);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setNext(sendVideoItemView);
            }
        }
        addView(sendVideoItemView, new LayoutParams(-1, -2));
        sendVideoItemView.focusEditor();
    }

    /**
     * Sums mention counts over all editor rows; each row checks this group total, not its own
     * count, against the mention limit.
     */
    public int getAtCount() {
        int i = 0;
        for (int i2 = 0; i2 < getChildCount(); i2++) {
            View childAt = getChildAt(i2);
            if (childAt instanceof SendItemView) {
                i += ((SendItemView) childAt).contentEdit.getAtCount();
            }
        }
        return i;
    }

    /**
     * Merges each row's map in child order; when two rows hold the same key, the later row's value
     * wins because putAll overwrites.
     */
    public Map<String, String> getAtFriend() {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                hashMap.putAll(((SendItemView) childAt).getAtFriend());
            }
        }
        return hashMap;
    }

    /**
     * Returns the text of the first editor row only, not of the whole column.
     */
    public Editable getContentText() {
        return getSendView().getText();
    }

    /**
     * Adds up URL-list sizes over all row models, and rows with a null or empty list add nothing.
     * The add-image button subtracts this total from the overall maximum.
     */
    public int getImgNum() {
        int i = 0;
        if (getSendContentModel() == null || getSendContentModel().isEmpty()) {
            return 0;
        }
        for (PhotoItem photoItem : getSendContentModel()) {
            if (CollectionUtils.isNotEmpty(photoItem.getUrls())) {
                i += photoItem.getUrls().size();
            }
        }
        return i;
    }

    /**
     * Each getModel call first copies the row's current text and strip items into its model, so
     * the list matches the screen; the entries are the rows' own model instances.
     */
    public List<PhotoItem> getSendContentModel() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                arrayList.add(((SendItemView) childAt).getModel());
            }
        }
        return arrayList;
    }

    public SendVideoView getVideoView() {
        return this.videoView;
    }

    /**
     * Stays false until a video row exists and its view reports a video.
     */
    public boolean hasVideo() {
        SendVideoView sendVideoView = this.videoView;
        return sendVideoView != null && sendVideoView.hasVideo;
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // The scroll is posted 100 ms later. The child-count check runs at that time and skips
        // scrolling while only one row exists, as right after construction.
        if (view instanceof SendItemView) {
            postDelayed(() -> {
                if (getChildCount() > 1) {
                    scrollToBottom();
                }
            }, 100);
        }
    }

    /**
     * Passes the fid, which a row sends when it opens the mention page, to each existing editor
     * row.
     */
    public void setFid(String str) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setFid(str);
            }
        }
    }

    /**
     * Delegates to the tracked video row, which exists once the constructor's default row has been
     * added.
     */
    public void setHasImageAdd(boolean z) {
        this.videoItemView.setHasImageAdd(z);
    }

    /**
     * Stored first so later rows get the handler, then pushed to existing rows; a row whose editor
     * already has focus reports it at once.
     */
    public void setMsgHandler(KeyboardHeightUtil keyboardHeightUtil) {
        this.msgHandler = keyboardHeightUtil;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setMsgHandler(keyboardHeightUtil);
            }
        }
    }

    /**
     * Stored for rows created later and passed to existing ones; a row without a picker ignores
     * taps on its add-image button.
     */
    public void setPhotoUtils(PhotoPicker photoPicker) {
        this.photoUtils = photoPicker;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setPhotoUtils(photoPicker);
            }
        }
    }

    /**
     * Like setTextHint, this sets only the first editor row, and getSendView creates one if none
     * exists.
     */
    public void setText(CharSequence charSequence) {
        getSendView().setText(charSequence);
    }

    public void setTextHint(CharSequence charSequence) {
        getSendView().setTextHint(charSequence);
    }

    public SendGroupView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        ensureDefaultItem();
    }

    /**
     * Splits saved images into row models, and the description of the image that closes a row goes
     * on the following row. With defaultMaxImage 3 and images A, B (description "x"), C, D, E:
     * [A,B] closes at B, [C,D,E] carries "x" and closes at E, and a final row with no images is
     * still added. A null or empty list returns null.
     */
    private List<PhotoItem> buildContentModels(List<ForumDraftModel.Image> list) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return null;
        }
        List<PhotoItem> arrayList2 = new ArrayList<>();
        PhotoItem photoItem = new PhotoItem();
        List<ImageUrlItem> arrayList3 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ForumDraftModel.Image image = list.get(i);
            ImageUrlItem imageUrlItem = new ImageUrlItem();
            imageUrlItem.path = image.getPath();
            imageUrlItem.url = image.getUrl();
            arrayList3.add(imageUrlItem);
            // XOR with true negates isEmpty, so this is true when the image has a description.
            boolean hasDescribe = TextUtils.isEmpty(image.getDescribe()) ^ true;
            boolean z = arrayList3.size() < BaseSendFragment.defaultMaxImage;
            // an image with a description or a full row closes the current item
            if (hasDescribe | (!z)) {
                photoItem.setUrls(arrayList3);
                arrayList3 = new ArrayList<>();
                arrayList2.add(photoItem);
                photoItem = new PhotoItem();
                photoItem.setDescribe(image.getDescribe());
            }
        }
        // The last open row is always added, even when its URL list is empty.
        photoItem.setUrls(arrayList3);
        arrayList2.add(photoItem);
        return arrayList2;
    }

    /**
     * Only the first entry of each video-path list is used, and only when the list, its first
     * entry and that entry's path are all non-null. A null extra restores nothing here.
     */
    public void restoreDraft(ForumDraftModel forumDraftModel) {
        ForumDraftModel.DraftExtra draftExtra = forumDraftModel.getExtra();
        if (draftExtra != null) {
            if (draftExtra.getVideoPaths() != null && draftExtra.getVideoPaths().size() > 0 && draftExtra.getVideoPaths().get(0) != null && draftExtra.getVideoPaths().get(0).getPath() != null) {
                // Uses the tracked video row's view, which the constructor's default row supplies.
                this.videoView.setVideo(draftExtra.getVideoPaths().get(0).getPath(), draftExtra.videoInfo);
            }
            if (draftExtra.getOriginalVideoPaths() != null && draftExtra.getOriginalVideoPaths().size() > 0 && draftExtra.getOriginalVideoPaths().get(0) != null && draftExtra.getOriginalVideoPaths().get(0).getPath() != null) {
                this.videoView.setOriginalVideo(draftExtra.getOriginalVideoPaths().get(0).getPath());
            }
        }
    }

    /**
     * The first built model replaces the content of the first editor row instead of adding a row.
     * Each later model is appended with addSendItem, which links and focuses it; a null result
     * leaves the rows untouched.
     */
    public void setImages(List<ForumDraftModel.Image> list) {
        List<PhotoItem> buildContentModels = buildContentModels(list);
        if (buildContentModels != null) {
            for (int i = 0; i < buildContentModels.size(); i++) {
                PhotoItem photoItem = buildContentModels.get(i);
                if (i == 0) {
                    getSendView().setContentModel(photoItem);
                } else {
                    addSendItem(photoItem);
                }
            }
        }
    }

    /**
     * The same map is added to the editor of every row.
     */
    public void setAtFriends(Map<String, String> map) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                ((SendItemView) childAt).setAtFriend(map);
            }
        }
    }

    /**
     * A user picked on the @ page (SelectEvent) goes into the editor that has the focus, or the
     * last one when none has it.
     */
    public void addSelection(String uid, String nick) {
        SendItemView target = null;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                target = (SendItemView) childAt;
                if (target.contentEdit.isFocused()) {
                    break;
                }
            }
        }
        // With no editor row at all, the selection is dropped.
        if (target != null) {
            target.addSelection(uid, nick);
        }
    }

    /**
     * Inserts the link only into the editor that has focus, and when none does nothing is
     * inserted; addSelection instead falls back to the last row.
     */
    public void insertRichLink(String str, String str2) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SendItemView) {
                SendItemView sendItemView = (SendItemView) childAt;
                if (sendItemView.contentEdit.isFocused()) {
                    sendItemView.insertLink(str, str2);
                    return;
                }
            }
        }
    }

    /**
     * Splits the paths into new rows of at most defaultMaxImage each, appended at the end; with
     * defaultMaxImage 3, seven paths make rows of 3, 3 and 1. The do-while body runs once even for
     * an empty list, adding a row with no images.
     */
    void addImagePaths(List<String> arrayList) {
        do {
            PhotoItem photoItem = new PhotoItem();
            List<ImageUrlItem> arrayList2 = new ArrayList<>();
            for (int i = 0; i < Math.min(BaseSendFragment.defaultMaxImage, arrayList.size()); i++) {
                ImageUrlItem imageUrlItem = new ImageUrlItem();
                imageUrlItem.path = arrayList.get(i);
                arrayList2.add(imageUrlItem);
            }
            photoItem.setUrls(arrayList2);
            addSendItem(photoItem);
            // subList returns a view of the remaining paths, so each pass starts at the first one
            // not yet placed.
            arrayList = arrayList.subList(Math.min(BaseSendFragment.defaultMaxImage, arrayList.size()), arrayList.size());
        } while (arrayList.size() > 0);
    }
}
