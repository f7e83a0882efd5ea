/*
 * A panel of three option texts for time, location and group. Construction inflates the layout and
 * subscribes to the shared LocationHelper, so the location text follows the stored city and the
 * locating status until stopLocating unsubscribes. Tapping location opens LocationActivity for a
 * result, seeded with any saved activity parameters, and tapping group opens the group screen.
 * Both taps go through hostActivity, which the owner has to assign first.
 */
package cn.branonex.dratetia.ui.forum.widget.actioption;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.ActParam;
import cn.branonex.dratetia.ui.forum.ForumActiGroupActivity;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.prefs.ActParamUtils;
import cn.branonex.dratetia.utils.prefs.BoolPrefs;
import cn.branonex.dratetia.utils.prefs.PrefUtils;

import com.amap.api.location.AMapLocation;

public class ActOptionView extends RelativeLayout {
    public View rootView;
    /**
     * Not set by this class; the owner must assign it before either option is tapped.
     */
    public Activity hostActivity;
    public TextView timeText;
    public TextView locationText;
    public TextView groupText;
    public LocationHelper locationHelper;

    public ActOptionView(Context context) {
        super(context);
        initViews();
    }

    public ActOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_acti_option_layout, this, true);
        timeText = (TextView) rootView.findViewById(R.id.acti_option_time_text);
        locationText = (TextView) rootView.findViewById(R.id.acti_option_location_text);
        groupText = (TextView) rootView.findViewById(R.id.acti_option_group_text);
        // Runs after the text views are found, because refreshLocation writes to locationText
        // straight away.
        startLocating();
        locationText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LocationActivity.class);
                ActParam param = ActParamUtils.getActParam(hostActivity);
                // Coordinates and address are sent only when saved parameters exist, and latitude
                // and longitude go as strings.
                if (param != null) {
                    intent.putExtra("location_lat", String.valueOf(param.getA_lat()));
                    intent.putExtra("location_lng", String.valueOf(param.getA_lng()));
                    intent.putExtra("location_addr", param.getLocation());
                }
                intent.putExtra("handler_type", 10003);
                // The chosen location comes back to hostActivity's onActivityResult under request
                // code 101, not to this view.
                hostActivity.startActivityForResult(intent, 101);
            }
        });

        groupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ForumActiGroupActivity.class);
                hostActivity.startActivity(intent);
            }
        });
    }

    private void startLocating() {
        locationHelper = LocationHelper.getInstance(getContext());
        // The helper keeps this listener, and through it this view, until stopLocating removes it.
        locationHelper.addListener(locationListener);
        refreshLocation(getContext());
    }

    /**
     * Success and failure both just re-read the stored prefs; the AMapLocation passed in is not
     * used here.
     */
    LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            refreshLocation(getContext());
        }

        @Override
        public void onLocationFailed() {
            refreshLocation(getContext());
        }
    };

    public void refreshLocation(Context context) {
        // Location display counts as enabled when the pref was never written.
        boolean locationOn = BoolPrefs.getBoolean(context, "location_has_enable", true);
        String cityName = PrefUtils.getString(context, "pre_location_city", null);
        // With no stored city, the text shows a locating message while the status is 2 and a
        // failed, tap-to-retry message otherwise, and it is not selected in either case. With a
        // city, it shows the city, selected, if location is enabled, and otherwise an unselected
        // event-location placeholder.
        if (TextUtils.isEmpty(cityName)) {
            // status 2: still locating
            if (LocationHelper.getInstance(context).status == 2) {
                setOptionText(2, false, "正在定位中...");
            } else {
                setOptionText(2, false, "失败,点击重试");
            }
        } else {
            if (locationOn) {
                setOptionText(2, true, cityName);
            } else {
                setOptionText(2, false, "活动地点");
            }
        }
    }

    // optionType: 1 time, 2 location, 3 group
    public void setOptionText(int optionType, boolean hasData, String optionText) {
        // hasData drives the selected state, so a text is selected only when it holds a real
        // value; unknown types change nothing.
        switch (optionType) {
            case 1:
                timeText.setText(optionText);
                timeText.setSelected(hasData);
                break;
            case 2:
                locationText.setText(optionText);
                locationText.setSelected(hasData);
                break;
            case 3:
                groupText.setText(optionText);
                groupText.setSelected(hasData);
                break;
            default:
        }
    }

    public void stopLocating() {
        // Undoes the listener registration made at construction; call it when the view is no
        // longer needed.
        locationHelper.removeListener(locationListener);
    }
}
