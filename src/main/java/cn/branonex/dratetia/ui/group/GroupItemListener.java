/*
 * Turns a row tap in the group list into a started GroupDetailActivity, built and launched from
 * the activity handed in at construction.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;

import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.ui.group.adapter.GroupListAdapter;

/** A tapped group of my groups opens its detail. */
class GroupItemListener implements GroupListAdapter.OnGroupClickListener {

    private final MyGroupActivity activity;

    GroupItemListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupClick(GroupModel group) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        // The detail screen is given only the group's id, under the key "extra_gid".
        intent.putExtra("extra_gid", group.getId());
        activity.startActivity(intent);
    }
}
