/*
 * Lists the cars saved for comparison as a multiple-choice list and acts on the ticked ones.
 * onResume reloads from CompareCarDao each time the page returns, rebuilding the list, the empty
 * text and the button state. The button runs onAction, which checks the tick count against
 * MIN_CARS and MAX_VOTE_CARS. In vote mode it sends the cars' fields to the host app through
 * AppCourierClient and closes; otherwise it opens the compare screen with the ticked car ids. The
 * cars list and the ListView rows share positions, which checkedCars relies on.
 */
package cn.branonex.baojia.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cars added to compare (newest first), to tick and compare side by side. Opened to pick the
 * cars of a vote ("extra_enter_type" 65536), the button hands the ticked cars to the host app
 * instead and closes the page.
 */
public class FragmentCarCompareList extends Fragment {

    /** A vote takes two to four cars; a comparison at least two. */
    static final int MIN_CARS = 2;
    static final int MAX_VOTE_CARS = 4;

    private ListView listView;
    private TextView emptyView;
    private Button actionButton;
    /**
     * Holds the cars in the same order as the list rows; checkedCars maps a row position to the
     * car at the same index.
     */
    private final List<CarTypeModelNew> cars = new ArrayList<>();
    private boolean voteMode;

    public static FragmentCarCompareList newInstanceNoStatus() {
        return new FragmentCarCompareList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed once in onCreate from the arguments; a missing arguments bundle or any other enter
        // type means ordinary comparison.
        voteMode = getArguments() != null
                && getArguments().getInt("extra_enter_type", 0) == BaojiaContainerActivity.ENTER_TYPE_VOTE_SELECT_CAR;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        // Multiple choice keeps a checked state per row, which checkedCars reads back through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无对比车型");
        // The list and the empty text both take weight 1, but load shows only one of them at a
        // time, so the visible one fills the space above the button.
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        actionButton = new Button(inflater.getContext());
        actionButton.setText(voteMode ? "确定" : "开始对比");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        root.addView(actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume picks up cars added or removed while the page was in the
        // background.
        load();
    }

    private void load() {
        // Clearing first keeps the list from doubling on each resume.
        cars.clear();
        cars.addAll(new CompareCarDao(requireContext()).getCars("0", "-1"));
        List<String> titles = new ArrayList<>();
        for (CarTypeModelNew car : cars) {
            // A title is the series name, a space and the car name. A null series name leaves only
            // the car name, so "S" with "X" gives "S X" and null with "X" gives "X".
            titles.add((car.getSeriesName() == null ? "" : car.getSeriesName() + " ") + car.getCar_name());
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, titles));
        boolean empty = cars.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // With no cars the button stays disabled, so onAction cannot run on an empty list.
        actionButton.setEnabled(!empty);
    }

    /** The ticked cars, in list order. */
    List<CarTypeModelNew> checkedCars() {
        List<CarTypeModelNew> checked = new ArrayList<>();
        // getCheckedItemPositions can return null, which the loop treats as nothing checked; a
        // position missing from the array reads as false.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < cars.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(cars.get(i));
            }
        }
        return checked;
    }

    private void onAction() {
        List<CarTypeModelNew> checked = checkedCars();
        // Both modes need at least two cars, and only vote mode caps the count. So five ticked
        // cars are refused in vote mode but compared otherwise, and one ticked car is refused in
        // both.
        if (checked.size() < MIN_CARS || (voteMode && checked.size() > MAX_VOTE_CARS)) {
            android.widget.Toast.makeText(requireContext(),
                    voteMode ? "请选择2-4款车型" : "请至少选择2款车型", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> ids = new ArrayList<>();
        for (CarTypeModelNew car : checked) {
            ids.add(car.getCar_id());
        }
        if (voteMode) {
            // Each car is sent as a map of four named fields; a null model field is sent as a null
            // value.
            List<Map<String, String>> selected = new ArrayList<>();
            for (CarTypeModelNew car : checked) {
                Map<String, String> item = new HashMap<>();
                item.put("car_id", car.getCar_id());
                item.put("car_name", car.getCar_name());
                item.put("series_name", car.getSeriesName());
                item.put("series_logo", car.getSeriesLogo());
                selected.add(item);
            }
            AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
            // Without a registered client nothing is sent, but the page still closes below.
            if (client != null) {
                client.selectCarsCallBack(selected);
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            // Ids go comma-joined in tick order; for example, ids 12 and 34 become "12,34".
            BaojiaContainerActivity.enterCarCompare(requireContext(), TextUtils.join(",", ids));
        }
    }
}
