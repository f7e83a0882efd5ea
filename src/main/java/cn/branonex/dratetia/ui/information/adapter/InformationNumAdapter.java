/*
 * Lists information accounts, each row showing the account's name and a follow icon. A tap on the
 * icon is passed to the listener set with setOnFollowClickListener. clear and addItems notify the
 * list themselves, so callers need not.
 */
package cn.branonex.dratetia.ui.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.information.InformationNum;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the information accounts list: the account's name and its follow button, whose
 * click goes to the screen's listener with the account.
 */
public class InformationNumAdapter extends BaseAdapter {

    public interface OnFollowClickListener {
        void onFollowClick(ImageView v, InformationNum num);
    }

    private final LayoutInflater inflater;
    private final List<InformationNum> items = new ArrayList<>();
    /**
     * Read at tap time, so setting it after rows are bound still takes effect; while it is null,
     * taps do nothing.
     */
    private OnFollowClickListener followClickListener;

    public InformationNumAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        followClickListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<InformationNum> nums) {
        // Appends after the current rows rather than replacing them.
        items.addAll(nums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InformationNum getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_information_num, parent, false);
        }
        final InformationNum num = getItem(position);
        ((TextView) convertView.findViewById(R.id.information_num_name)).setText(num.getName());
        final ImageView follow = convertView.findViewById(R.id.information_num_follow);
        // An is_following of 1 picks the followed icon; any other value picks the unfollowed one.
        follow.setImageResource(num.getIs_following() == 1
                ? R.drawable.information_num_care_icon_v : R.drawable.information_num_care_icon);
        // A new listener is set on every bind, so a recycled row's button reports the account the
        // row now shows, not the one it showed before.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    followClickListener.onFollowClick(follow, num);
                }
            }
        });
        return convertView;
    }
}
