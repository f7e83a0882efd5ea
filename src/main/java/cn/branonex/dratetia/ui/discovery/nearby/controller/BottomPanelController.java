package cn.branonex.dratetia.ui.discovery.nearby.controller;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.GasstationModel;
import cn.branonex.dratetia.model.discovery.ParkingModel;

import java.util.Locale;

/**
 * The bottom drawer of the nearby map for the gas station or parking lot picked on the map: name,
 * charge (parking only), address, distance, stars and the number of comments, as the place's
 * detail page shows them.
 */
public class BottomPanelController {

    private final Activity activity;
    private final TextView titleView;
    private final TextView chargeView;
    private final TextView addressView;
    private final TextView distanceView;
    private final RatingBar ratingBar;
    private final TextView commentCountView;

    public BottomPanelController(Activity activity, View contentView) {
        this.activity = activity;
        titleView = contentView.findViewById(R.id.title);
        chargeView = contentView.findViewById(R.id.chargeTv);
        addressView = contentView.findViewById(R.id.address);
        distanceView = contentView.findViewById(R.id.distance);
        ratingBar = contentView.findViewById(R.id.ratingBar);
        commentCountView = contentView.findViewById(R.id.comment_count);
        // Stars are shown in tenths: 3.5 stars are progress 35 of 50.
        ratingBar.setMax(5 * 10);
    }

    public void showGasstation(GasstationModel model) {
        titleView.setText(model.getTitle());
        chargeView.setVisibility(View.GONE);
        bindPlace(model.getAddr(), model.getDistance(), model.getStar(), model.getComments());
    }

    public void showParking(ParkingModel model) {
        titleView.setText(model.getTitle());
        chargeView.setVisibility(View.VISIBLE);
        if ("1".equals(model.getFee_type())) {
            chargeView.setText(model.getFee_text());
        } else if ("2".equals(model.getFee_type())) {
            chargeView.setText("提供免费停车位");
        } else {
            chargeView.setText("提供限时免费停车位");
        }
        bindPlace(model.getAddr(), model.getDistance(), model.getStar(), model.getComments());
    }

    private void bindPlace(String address, double distance, float star, int comments) {
        addressView.setText(address);
        distanceView.setText(formatDistance(distance));
        ratingBar.setProgress((int) (star * 10));
        commentCountView.setText(String.valueOf(comments));
    }

    /** Metres under a kilometre ("350m"), else kilometres with one decimal ("1.2km"). */
    public static String formatDistance(double metres) {
        if (metres < 1000) {
            return (int) metres + "m";
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }
}
