package com.branonex.libries.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.topic.model.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of the post being written, one chip each. The tag picker answers request 201 with the
 * chosen tags ("tags_key"); a draft keeps them as its tag ids.
 */
public class SendTagView extends LinearLayout {

    public static final int REQUEST_TAGS = 201;

    private ArrayList<TagModel> tags = new ArrayList<>();

    public SendTagView(Context context) {
        this(context, null);
    }

    public SendTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ArrayList<TagModel> getTags() {
        return tags;
    }

    public void setTags(ArrayList tags) {
        this.tags = new ArrayList<>();
        if (tags != null) {
            for (Object tag : tags) {
                if (tag instanceof TagModel) {
                    this.tags.add((TagModel) tag);
                }
            }
        }
        showTags();
    }

    /** The tag ids joined with commas, as a draft and the post keep them. */
    public String getTagIds() {
        StringBuilder ids = new StringBuilder();
        for (TagModel tag : tags) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(tag.getId());
        }
        return ids.toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAGS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<TagModel> picked = data.getParcelableArrayListExtra("tags_key");
            setTags(picked);
        }
    }

    /** Tags of a draft: only their ids are kept, so the chips show the ids' tags by id. */
    public void restoreDraft(ForumDraftModel draft) {
        String ids = draft.getTagId();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ArrayList<TagModel> restored = new ArrayList<>();
        for (String id : ids.split(",")) {
            TagModel tag = new TagModel();
            tag.setId(id);
            restored.add(tag);
        }
        setTags(restored);
    }

    private void showTags() {
        removeAllViews();
        for (TagModel tag : tags) {
            TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cs_send_tag_item, this, false);
            chip.setText(tag.getName() == null ? "" : "#" + tag.getName());
            addView(chip);
        }
        setVisibility(tags.isEmpty() ? GONE : VISIBLE);
    }
}
