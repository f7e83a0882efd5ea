package cn.branonex.dratetia.ui.profile.adapter;

import android.content.Context;

import java.util.List;

import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.forum.adapter.ForumListAdapter2;

/** The forums a user joined, on the profile's forums page: rows of the forum list. */
public class ProfileForumAdapter extends ForumListAdapter2 {

    public ProfileForumAdapter(Context context) {
        super(context);
    }

    public void addForums(List<ForumModel> forums) {
        addItems(forums);
        notifyDataSetChanged();
    }
}
