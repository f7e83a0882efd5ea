package cn.branonex.dratetia.ui.discovery.nearby.controller;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.BisNearbyViolation;

/**
 * The violation drawer for the camera point picked on the map: its place and how many violations
 * it caught, and in the footer the share of each kind of violation (HTML the map screen builds
 * from the point's detail; empty until that arrives).
 */
public class ViolationDetailController {

    private final Activity activity;
    private final TextView titleView;
    private final TextView countView;
    private final TextView detailView;

    public ViolationDetailController(Activity activity, View contentView, View footerView) {
        this.activity = activity;
        titleView = contentView.findViewById(R.id.violation_title);
        countView = contentView.findViewById(R.id.violation_count);
        detailView = footerView.findViewById(R.id.violation_detail);
    }

    public void showDetail(BisNearbyViolation violation, String detailHtml) {
        titleView.setText(violation.getTitle());
        countView.setText(violation.getTimes() + "次违章");
        if (TextUtils.isEmpty(detailHtml)) {
            detailView.setText("");
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(Html.fromHtml(detailHtml));
        }
    }
}
