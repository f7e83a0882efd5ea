package cn.branonex.dratetia.ui.discovery.nearby.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.JsonViolationIndex;

import java.util.Locale;

/**
 * The summary of the violation map's area in the bottom drawer: how many camera points there are,
 * the violations they caught this week and in all, and the area's violation index.
 */
public class ViolationSummaryController {

    private final Activity activity;
    private final TextView pointCountView;
    private final TextView weekTotalView;
    private final TextView allTotalView;
    private final TextView indexView;

    public ViolationSummaryController(Activity activity, View summaryView) {
        this.activity = activity;
        pointCountView = summaryView.findViewById(R.id.violation_pos_count);
        weekTotalView = summaryView.findViewById(R.id.violation_week_total);
        allTotalView = summaryView.findViewById(R.id.violation_all_total);
        indexView = summaryView.findViewById(R.id.violation_index);
    }

    public void showIndex(JsonViolationIndex.BisViolationIndex index) {
        if (index == null) {
            return;
        }
        pointCountView.setText(String.valueOf(index.getPos_count()));
        weekTotalView.setText(String.valueOf(index.getPos_week_viol_total()));
        allTotalView.setText(String.valueOf(index.getPos_all_viol_total()));
        indexView.setText(String.format(Locale.US, "%.1f", index.getIndex()));
    }
}
