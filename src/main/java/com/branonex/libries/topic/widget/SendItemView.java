/*
 * Shows one editor row of the post composer: a mention-aware rich text editor above a horizontal
 * image strip whose footer is an add-image button. The row's PhotoItem model is loaded with
 * setContentModel and refreshed from the screen by getModel. Text edits and an emptied strip are
 * reported through a ContentViewModel shared at activity scope, and focus and taps on the editor
 * go to the keyboard-height handler. Mentions run through the editor's callback: typing @ opens
 * the mention page, picks go into a five-entry history, and the group-wide mention total is
 * checked against a configured limit. Picked images fill this row up to defaultMaxImage, and the
 * rest pass to the next linked row or to new rows in the parent SendGroupView.
 */
package com.branonex.libries.topic.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.adapter.ForumSendContentImgsAdapter;
import com.branonex.libries.topic.fragment.BaseSendFragment;
import com.branonex.libries.topic.model.PhotoItem;
import com.branonex.libries.topic.model.PhotoItem.ImageUrlItem;
import com.branonex.libries.topic.util.KeyboardHeightUtil;
import com.branonex.libries.topic.util.KeyboardUtils;
import com.branonex.libries.topic.util.PhotoPicker;
import com.branonex.libries.topic.util.prefs.ContentViewModel;
import com.branonex.libries.topic.util.prefs.SendPrefs;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendItemView extends RelativeLayout {
    private View addImgButton;
    protected AtRichEditText contentEdit;
    private ContentViewModel contentViewModel;
    private PhotoItem contentModel = new PhotoItem();
    private ImageView deleteButton;
    private String fid;
    protected RecyclerView imgsRecycler;
    protected ForumSendContentImgsAdapter imgsAdapter;
    private KeyboardHeightUtil msgHandler;
    /**
     * Set by SendGroupView when a row is appended after this one; addImagePaths hands overflow
     * images to it.
     */
    private SendItemView nextItem;
    private PhotoPicker photoUtils;
    /**
     * Keeps the add-image footer visible only while the strip holds fewer than defaultMaxImage
     * images, and marks content changed when the strip becomes empty. Inserts and removals are
     * routed to onChanged, so both update the button.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (SendItemView.this.addImgButton != null) {
                if (SendItemView.this.imgsAdapter.getImageCount() < BaseSendFragment.defaultMaxImage) {
                    SendItemView.this.addImgButton.setVisibility(View.VISIBLE);
                } else {
                    SendItemView.this.addImgButton.setVisibility(View.GONE);
                }
            }
            // The edit-mode check is needed because contentViewModel is only obtained outside the
            // layout editor.
            if (SendItemView.this.imgsAdapter.getImageCount() == 0 && !SendItemView.this.isInEditMode()) {
                SendItemView.this.contentViewModel.contentChanged.setValue(Integer.valueOf(1));
            }
        }

        @Override
        public void onItemRangeInserted(int i, int i2) {
            super.onItemRangeInserted(i, i2);
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int i, int i2) {
            super.onItemRangeRemoved(i, i2);
            onChanged();
        }
    };

    public SendItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Gives the mention total of the whole parent group, not of this row, or 0 when the parent is
     * not a SendGroupView.
     */
    private int getAtCount() {
        return getParent() instanceof SendGroupView ? ((SendGroupView) getParent()).getAtCount() : 0;
    }

    public Map<String, String> getAtFriend() {
        return this.contentEdit.getAtFriend();
    }

    /**
     * Overwrites the held model's text and URLs with the editor's original text and the adapter
     * items. It returns that same instance, so earlier references also see the update.
     */
    public PhotoItem getModel() {
        this.contentModel.setDescribe(this.contentEdit.getOriginalText().toString());
        this.contentModel.setUrls(this.imgsAdapter.getItems());
        return this.contentModel;
    }

    public Editable getText() {
        return this.contentEdit.getText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the observer that initViews registered once.
        this.imgsAdapter.unregisterAdapterDataObserver(this.adapterObserver);
    }

    /**
     * A null model becomes an empty PhotoItem and null URLs clear the strip. An empty description
     * leaves the editor's current text as it is instead of clearing it.
     */
    public void setContentModel(PhotoItem photoItem) {
        this.contentModel = photoItem;
        if (photoItem == null) {
            this.contentModel = new PhotoItem();
        }
        if (this.contentModel.getUrls() == null) {
            this.imgsAdapter.clearItems();
        } else {
            this.imgsAdapter.setItems(this.contentModel.getUrls());
        }
        if (!TextUtils.isEmpty(this.contentModel.getDescribe())) {
            this.contentEdit.setText(this.contentModel.getDescribe());
        }
    }

    public void setFid(String str) {
        this.fid = str;
    }

    public void setMsgHandler(KeyboardHeightUtil keyboardHeightUtil) {
        this.msgHandler = keyboardHeightUtil;
        AtRichEditText atRichEditText = this.contentEdit;
        // If the editor already has focus when the handler arrives, that focus is reported now,
        // because the focus listener only reports when a handler is present.
        if (atRichEditText != null && atRichEditText.isFocused()) {
            AtRichEditText focusedEdit = this.contentEdit;
            isFirstItem();
            keyboardHeightUtil.onEditTextFocused(focusedEdit, 125);
        }
    }

    public void setNext(SendItemView sendItemView) {
        this.nextItem = sendItemView;
    }

    public void setText(CharSequence charSequence) {
        this.contentEdit.setText(charSequence);
    }

    public void setTextHint(CharSequence charSequence) {
        this.contentEdit.setHint(charSequence);
    }

    private void initViews() {
        // Inflates into this view. The ViewModel comes from the host activity, so outside edit
        // mode the context must be a FragmentActivity, and all rows in that activity share one
        // contentViewModel.
        inflate(getContext(), R.layout.cs_row_forum_send_content, this);
        if (!isInEditMode()) {
            this.contentViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(ContentViewModel.class);
        }
        this.contentEdit = (AtRichEditText) findViewById(R.id.cs_etContent);
        this.imgsRecycler = (RecyclerView) findViewById(R.id.cs_recyclerImgs);
        this.deleteButton = (ImageView) findViewById(R.id.cs_ivDelete);
        // Removing itself from the parent takes this row's text and images out of every group
        // query.
        this.deleteButton.setOnClickListener(view -> ((ViewGroup) getParent()).removeView(this));
        this.imgsAdapter = new ForumSendContentImgsAdapter();
        this.imgsAdapter.registerAdapterDataObserver(this.adapterObserver);
        // 0 is horizontal orientation, not reversed.
        this.imgsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.imgsRecycler.setAdapter(this.imgsAdapter);
        // Must come after the adapter is created, because the button is added as the adapter's
        // footer.
        setupAddImgButton();
        // On gaining focus, shows the soft keyboard and reports the editor to the keyboard handler
        // when one is set; losing focus does nothing.
        this.contentEdit.setOnFocusChangeListener((view, z) -> {
            if (z) {
                KeyboardUtils.showSoftInput(view);
                KeyboardHeightUtil handler = this.msgHandler;
                if (handler != null) {
                    AtRichEditText edit = this.contentEdit;
                    isFirstItem();
                    handler.onEditTextFocused(edit, 125);
                }
            }
        });
        // A tap reports the editor again even if it already had focus, then posts an ActionEvent
        // of type 3005 on the default EventBus.
        this.contentEdit.setOnClickListener((View view) -> {
            KeyboardHeightUtil handler = this.msgHandler;
            if (handler != null) {
                AtRichEditText edit = this.contentEdit;
                isFirstItem();
                handler.onEditTextFocused(edit, 125);
            }
            EventBus d = EventBus.getDefault();
            ActionEvent actionEvent = new ActionEvent();
            actionEvent.setType(3005);
            d.post(actionEvent);
        });
        // Count changes push the group total to the handler, and typing @ opens the mention page
        // for the current fid. A finished pick updates the history and may remove that mention if
        // the group limit is exceeded.
        this.contentEdit.setCallback(new AtRichEditText.AtCallback() {
            @Override
            public void onAtCountChanged(int i) {
                if (SendItemView.this.msgHandler != null) {
                    SendItemView.this.msgHandler.updateAtCount(SendItemView.this.getAtCount());
                }
            }

            @Override
            public void onAtInput() {
                SendItemView.openAtPage(SendItemView.this.getContext(), SendItemView.this.fid);
            }

            @Override
            public void onAtSelected(String str) {
                SendItemView.this.saveAtHistory(str);
                SendItemView.this.checkAtLimit();
            }
        });
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Every text change marks the content changed, including changes made by setText
                // during draft restore.
                SendItemView.this.contentViewModel.contentChanged.setValue(Integer.valueOf(1));
            }
        });
    }

    private boolean isFirstItem() {
        return ((ViewGroup) getParent()).indexOfChild(this) == 0;
    }

    public SendItemView(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    /**
     * Reads the limit from the config key "sq_max_at_count"; a missing or non-numeric value keeps
     * 10, since the parse throws. When the group total exceeds the limit (for example 11 with
     * limit 10), a toast shows the limit and this editor's last mention is deleted, returning
     * true. A total equal to the limit passes.
     */
    private boolean checkAtLimit() {
        String str = "sq_max_at_count";
        String string = ConfigManager.getInstance().getString(str);
        int i = 10;
        try {
            i = Integer.valueOf(string).intValue();
        } catch (Throwable unused) {
        }
        if (getAtCount() <= i) {
            return false;
        }
        TipToast.show(getContext(), "最多只能@" + i + "个车友");
        this.contentEdit.deleteLastAt();
        return true;
    }

    /**
     * Shows the keyboard and requests focus, which fires the focus listener and so reports to the
     * keyboard handler; in the layout editor nothing happens.
     */
    public void focusEditor() {
        if (!isInEditMode()) {
            AtRichEditText atRichEditText = this.contentEdit;
            KeyboardUtils.showSoftInput(atRichEditText);
            atRichEditText.requestFocus();
        }
    }

    protected void setupAddImgButton() {
        // Inflated with the recycler as layout parent but not attached, since the adapter places
        // it as a footer.
        this.addImgButton = LayoutInflater.from(getContext()).inflate(R.layout.cs_row_forum_send_content_img_add, this.imgsRecycler, false);
        this.imgsAdapter.addFooterView(this.addImgButton);
        // remainCount is how many more images the whole group may take; outside a SendGroupView it
        // stays 0, so the limit tip is shown. addCount is the smaller of this row's free slots and
        // that remainder: with maxImage 9, defaultMaxImage 3, 7 images in the group and 1 in this
        // row, it is min(2, 2) = 2. Without a picker the tap does nothing.
        this.addImgButton.setOnClickListener(view -> {
            if (photoUtils != null) {
                int remainCount = 0;
                if (getParent() instanceof SendGroupView) {
                    remainCount = BaseSendFragment.maxImage - ((SendGroupView) getParent()).getImgNum();
                }
                // getModel also refreshes the model's text and URLs from the screen before they
                // are read.
                List<ImageUrlItem> urls = this.getModel().getUrls();
                int addCount;
                if (urls == null) {
                    addCount = Math.min(BaseSendFragment.defaultMaxImage, remainCount);
                } else {
                    addCount = Math.min(BaseSendFragment.defaultMaxImage - urls.size(), remainCount);
                }
                if (addCount <= 0) {
                    TipToast.show(this.getContext(), "已达到添加图片上限");
                } else {
                    // A null or empty pick adds nothing; picked paths go through addImagePaths,
                    // which may spill into later rows.
                    this.photoUtils.pickPhotos(list -> {
                        if (list != null && !list.isEmpty()) {
                            addImagePaths(list);
                        }
                    }, addCount);
                }
            }
        });
    }

    public SendItemView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        initViews();
    }

    public void setDeleteVisible(boolean z) {
        if (!z) {
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void setAtFriend(Map<String, String> map) {
        this.contentEdit.addAtFriends(map);
    }

    /**
     * A user picked on the @ page: "@nick " takes the place of the "@" typed to open the page (or
     * goes in at the cursor), becomes a mention of uid, goes to the front of the @ history, and
     * the group's @ limit is checked as for any mention.
     */
    public void addSelection(String uid, String nick) {
        Editable text = this.contentEdit.getText();
        // getSelectionStart gives -1 when there is no selection, so it is clamped to 0.
        int cursor = Math.max(this.contentEdit.getSelectionStart(), 0);
        // For example, "hi @" with the cursor at 4 gives start 3, so the "@" is replaced and the
        // text becomes "hi @nick ". Without a preceding "@", the text is inserted at the cursor.
        int start = cursor > 0 && text.charAt(cursor - 1) == '@' ? cursor - 1 : cursor;
        String at = "@" + nick;
        text.replace(start, cursor, at + " ");
        Map<String, String> mention = new HashMap<>();
        // The stored mention text is "@nick", without the trailing space that was put into the
        // editor.
        mention.put(uid, at);
        this.contentEdit.addAtFriends(mention);
        saveAtHistory(uid);
        checkAtLimit();
    }

    /**
     * Wraps title str and URL str2 in a RichLinkModel for the editor's insertAtLink.
     */
    public void insertLink(String str, String str2) {
        RichLinkModel richLinkModel = new RichLinkModel();
        richLinkModel.setTitle(str);
        richLinkModel.setUrl(str2);
        this.contentEdit.insertAtLink(richLinkModel);
    }

    public void setPhotoUtils(PhotoPicker photoPicker) {
        this.photoUtils = photoPicker;
    }

    // images beyond this item's limit go on to the next item, or to a new one
    void addImagePaths(List<String> list) {
        int imageCount = this.imgsAdapter.getImageCount();
        int i = 0;
        // The test is strictly less than, so a batch that exactly fills the row takes the second
        // branch, which then finds no remainder. With defaultMaxImage 3 and 1 image already here,
        // 1 new path stays here, 2 paths fill the row, and 4 paths fill it with 2 and pass 2 on.
        if (imageCount + list.size() < BaseSendFragment.defaultMaxImage) {
            ArrayList arrayList = new ArrayList();
            while (i < list.size()) {
                ImageUrlItem imageUrlItem = new ImageUrlItem();
                imageUrlItem.path = list.get(i);
                arrayList.add(imageUrlItem);
                i++;
            }
            this.imgsAdapter.addItems(arrayList);
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        while (i < BaseSendFragment.defaultMaxImage - imageCount) {
            ImageUrlItem imageUrlItem2 = new ImageUrlItem();
            imageUrlItem2.path = list.get(i);
            arrayList2.add(imageUrlItem2);
            i++;
        }
        this.imgsAdapter.addItems(arrayList2);
        // The remainder starts after the free slots just filled. A next row takes it first and may
        // pass its own overflow further along the chain.
        List<String> subList = list.subList(BaseSendFragment.defaultMaxImage - imageCount, list.size());
        if (!subList.isEmpty()) {
            SendItemView sendItemView = this.nextItem;
            if (sendItemView != null) {
                sendItemView.addImagePaths(subList);
                return;
            }
            // The group creates new rows only when there is no next row; outside a SendGroupView
            // the remainder is dropped.
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup instanceof SendGroupView) {
                ((SendGroupView) viewGroup).addImagePaths(subList);
            }
        }
    }

    /**
     * Builds a routing request for module "main" and target "at", with the fid under "fid", and
     * hands it to CourierManager.
     */
    public static void openAtPage(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("fid", str);
        CourierRequest.Builder builder = new CourierRequest.Builder();
        builder.setModule("main");
        builder.setTarget("at");
        builder.setParams(bundle);
        CourierManager.getInstance().handleScheme2(context, builder.build());
    }

    // keeps the five most recently picked users, newest first
    private void saveAtHistory(String str) {
        List list;
        Gson gson = GsonHolder.getGson();
        // History is kept in SendPrefs as a JSON array of strings; an empty stored value starts a
        // new one-entry list.
        String atUser = SendPrefs.getAtUser(getContext());
        if (TextUtils.isEmpty(atUser)) {
            list = new ArrayList();
            list.add(str);
        } else {
            list = (List) gson.fromJson(atUser, new TypeToken<ArrayList<String>>() {
            }.getType());
            // An entry already first keeps its place, one found later moves to the front, and an
            // absent one is prepended. For example, [a,b,c,d,e] with c gives [c,a,b,d,e], and with
            // f gives [f,a,b,c,d] after trimming.
            int indexOf = list.indexOf(str);
            if (indexOf > 0) {
                list.remove(indexOf);
                list.add(0, str);
            } else if (indexOf < 0) {
                list.add(0, str);
            }
            // Trimming copies the first five entries in order and replaces the list's contents
            // with them.
            if (list.size() > 5) {
                ArrayList arrayList = new ArrayList();
                for (String str2 : (List<String>) list) {
                    arrayList.add(str2);
                    if (arrayList.size() == 5) {
                        break;
                    }
                }
                list.clear();
                list.addAll(arrayList);
            }
        }
        SendPrefs.saveAtUser(getContext(), gson.toJson((Object) list));
    }
}
