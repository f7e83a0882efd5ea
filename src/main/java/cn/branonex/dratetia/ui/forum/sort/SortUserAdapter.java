package cn.branonex.dratetia.ui.forum.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.sort.SortUserModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

/**
 * The rows of a rank board: place, name and score with its change. The club boards (sort type 1
 * and the hot clubs' 10) name the club, the others the user.
 */
public class SortUserAdapter extends BaseAdapter {

    private final Context context;
    private final int sortType;
    private final List<SortUserModel> items = new ArrayList<>();

    public SortUserAdapter(Context context, int sortType) {
        this.context = context;
        this.sortType = sortType;
    }

    /** Adds a page of rows (SortUserModel) after those shown. */
    public void appendData(List<?> data) {
        for (Object item : data) {
            items.add((SortUserModel) item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SortUserModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_user, parent, false);
        }
        SortUserModel model = items.get(position);
        ((TextView) convertView.findViewById(R.id.sort_rank)).setText(NumberUtils.nullToEmpty(model.getRank()));
        boolean club = sortType == 1 || sortType == 10;
        ((TextView) convertView.findViewById(R.id.sort_name)).setText(NumberUtils.nullToEmpty(club ? model.getName() : model.getNick()));
        showScoreChange((TextView) convertView.findViewById(R.id.sort_score), model.getScore(), model.getScore_change(), "");
        return convertView;
    }

    /** The score with its unit, followed by the signed change when it moved: "120 +5", "98 -3". */
    public void showScoreChange(TextView view, String score, String scoreChange, String unit) {
        long change = NumberUtils.parseSignedLong(scoreChange);
        String text = NumberUtils.nullToEmpty(score) + unit;
        if (change > 0) {
            text += " +" + change;
        } else if (change < 0) {
            text += " " + change;
        }
        view.setText(text);
    }
}
