/*
 * The cars and texts lists are held side by side, and voteMode picks the one that counts. setCars
 * and setTexts each switch the mode, replace their list, push it into the adapter and end in
 * notifyChanged. notifyChanged shows the list only when there are options and tells the listener
 * the count. Car choices arrive as a SelectCarsEvent on the default EventBus. The constructor
 * registers this view there, so release has to be called when the view goes. Results from
 * EditRankActivity reach the view only when the host forwards onActivityResult.
 */
package com.branonex.libries.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.courier.CourierSender;
import com.branonex.libries.topic.event.SelectCarsEvent;
import com.branonex.libries.topic.EditRankActivity;
import com.branonex.libries.topic.widget.adapter.SendRankAdapter;

import cn.branonex.dratetia.model.forum.ForumCarModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The composer's vote panel: a vote on cars (picked in the app's car picker and handed back
 * through CourierHub) or on text options (written in the topic library's EditRankActivity). Only one kind is kept at a
 * time; the listener hears the number of options after each change.
 */
public class SendRankView extends LinearLayout {

    public static final int REQUEST_EDIT = 102;

    /**
     * getVoteCars and getVoteText return these lists themselves, not copies.
     */
    private final List<ForumCarModel> cars = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /** 1 cars, 0 texts. */
    private int voteMode = 1;
    private SendRankAdapter adapter;
    private RecyclerView list;
    private TextView textButton;
    private RankChangeListener changeListener;

    public SendRankView(Context context) {
        this(context, null);
    }

    public SendRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cs_send_rank_view, this, true);
        TextView carButton = findViewById(R.id.cs_send_rank_car);
        textButton = findViewById(R.id.cs_send_rank_text);
        list = findViewById(R.id.cs_send_rank_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SendRankAdapter(context);
        // Row changes reported by the adapter go through notifyChanged, so the current count also
        // reaches this view's own listener.
        adapter.setRankListener(new RankChangeListener() {
            @Override
            public void onRankChanged(int listSize) {
                notifyChanged();
            }
        });
        list.setAdapter(adapter);
        carButton.setOnClickListener(v -> openCarPicker());
        textButton.setOnClickListener(v -> {
            // The current text options go to the editor, so it opens with them.
            EditRankActivity.start((Activity) getContext(), texts);
        });
        // Registration is skipped in the layout editor's preview.
        if (!isInEditMode()) {
            EventBus.getDefault().register(this);
        }
    }

    private void openCarPicker() {
        CourierSender sender = CourierHub.getInstance().getSender();
        if (sender != null) {
            // These are the ids of the cars already chosen, comma separated. For example, cars 12
            // and 34 give "12,34", and no cars give an empty string.
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < cars.size(); i++) {
                if (i > 0) {
                    ids.append(",");
                }
                ids.append(cars.get(i).getCar_id());
            }
            // Without a sender, the tap does nothing.
            sender.openCarList(getContext(), ids.toString());
        }
    }

    /** Cars handed back by the app's car picker. */
    @Subscribe
    public void onCarsSelected(SelectCarsEvent event) {
        // Each map's car_id, car_name, car_series and series_logo become one model. The picked set
        // replaces the current cars, and a null list of cars clears the vote.
        List<ForumCarModel> picked = new ArrayList<>();
        if (event.cars != null) {
            for (Map<String, String> car : event.cars) {
                ForumCarModel model = new ForumCarModel();
                model.setCar_id(car.get("car_id"));
                model.setCar_name(car.get("car_name"));
                model.setCar_series(car.get("car_series"));
                model.setSeries_logo(car.get("series_logo"));
                picked.add(model);
            }
        }
        setCars(picked);
    }

    public void setCars(List<ForumCarModel> models) {
        // The text options stay in memory but getVoteText returns an empty list until setTexts
        // runs again.
        voteMode = 1;
        cars.clear();
        if (models != null) {
            cars.addAll(models);
        }
        adapter.setCarItems(cars);
        adapter.notifyDataSetChanged();
        notifyChanged();
    }

    /** The cars handed in by the caller (help-choose) become the vote's options. */
    public void addCarTypes(List<ForumCarModel> models) {
        // The copy is needed because setCars clears cars before adding. For example, 2 current
        // cars plus 3 given make 5.
        List<ForumCarModel> all = new java.util.ArrayList<>(cars);
        all.addAll(models);
        setCars(all);
    }

    public void setVoteCars(List<ForumCarModel> models) {
        setCars(models);
    }

    /** The text options (the draft keeps them as its rank "images"). */
    public void setImages(List<String> options) {
        setTexts(options);
    }

    public void setTexts(List<String> options) {
        // getVoteCars now returns an empty list, though the cars themselves are kept.
        voteMode = 0;
        texts.clear();
        if (options != null) {
            texts.addAll(options);
        }
        adapter.setTextItems(texts);
        adapter.notifyDataSetChanged();
        notifyChanged();
    }

    public List<ForumCarModel> getVoteCars() {
        // The inactive kind reads as a new empty list, so a post built from these getters carries
        // only one kind.
        return voteMode == 1 ? cars : new ArrayList<ForumCarModel>();
    }

    public List<String> getVoteText() {
        return voteMode == 0 ? texts : new ArrayList<String>();
    }

    public int getVoteCount() {
        return voteMode == 1 ? cars.size() : texts.size();
    }

    public void setVoteButtonVisible(boolean visible) {
        textButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnChangeListener(RankChangeListener listener) {
        this.changeListener = listener;
    }

    /** The options written in the topic library's EditRankActivity (request 102). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancel or missing data leave the vote unchanged.
        if (requestCode != REQUEST_EDIT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A text list takes precedence; the cars extra is read only when there is no "text" extra.
        ArrayList<String> edited = data.getStringArrayListExtra("text");
        if (edited != null) {
            setTexts(edited);
        } else {
            ArrayList<ForumCarModel> editedCars = data.getParcelableArrayListExtra("cars");
            if (editedCars != null) {
                setCars(editedCars);
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        // The isRegistered check lets release run more than once, or in the preview where the view
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void notifyChanged() {
        int count = getVoteCount();
        // With 0 options the list is GONE, so it takes no space.
        list.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (changeListener != null) {
            changeListener.onChange(count);
        }
    }

    /** Told the number of vote options after each change. */
    public interface RankChangeListener {
        /**
         * Both methods default to doing nothing, so an implementer overrides only one.
         * onRankChanged forwards to onChange, which is what notifyChanged calls.
         */
        default void onChange(int listSize) {
        }

        default void onRankChanged(int listSize) {
            onChange(listSize);
        }
    }
}
