package cn.branonex.dratetia.ui.chelunhui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * One section of the hot car clubs: its title and a row a club, with the club's name; a tapped
 * row opens the club's page.
 */
public final class DratetiaHuiSectionBuilder {

    private DratetiaHuiSectionBuilder() {
    }

    /** The section's view, or null when it has no club. */
    public static View build(LayoutInflater inflater, String title, List<ForumModel> forums, Activity activity) {
        if (forums == null || forums.isEmpty()) {
            return null;
        }
        LinearLayout section = (LinearLayout) inflater.inflate(R.layout.include_chelunhui_hot_section, null);
        ((TextView) section.findViewById(R.id.chelunhui_section_title)).setText(title);
        for (ForumModel forum : forums) {
            TextView row = new TextView(activity);
            row.setPadding(0, 12, 0, 12);
            row.setText(forum.getName());
            // a club's row opens its page, as the search's rows do
            row.setOnClickListener(v -> ForumMainAreaActivity.start(activity, forum.getFid()));
            section.addView(row);
        }
        return section;
    }
}
