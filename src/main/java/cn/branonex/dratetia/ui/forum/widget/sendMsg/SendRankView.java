/*
 * A vote editor panel that holds two option lists, car models and plain texts, with voteMode
 * choosing which one is current. Its two buttons set the mode and start EditRankActivity for that
 * list. The result is passed back through handleResult, which replaces the matching list,
 * refreshes the adapter and reports the new count. The change listener is wrapped so the
 * RecyclerView is shown only while the count is above zero.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.forum.EditRankActivity;
import cn.branonex.dratetia.ui.forum.adapter.EditRankAdapter;

import com.dratetia.support.clutils.util.CheckUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierFactory;

import java.util.ArrayList;
import java.util.List;

public class SendRankView extends RelativeLayout {
    /**
     * These list objects are handed to the adapter once and afterwards only refilled with clear
     * and addAll, so the adapter and the getters always see the current contents.
     */
    private List<ForumCarModel> carList = new ArrayList<>();
    private List<String> textList = new ArrayList<>();
    EditRankAdapter adapter;
    RecyclerView rankList;
    private OnRankChangeListener changeListener;
    private int voteMode; //0 文本; 1 车款;
    private TextView normalButton;

    public SendRankView(Context context) {
        this(context, null);
    }

    public SendRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_send_rank_view, this, true);

        TextView selectCar = (TextView) findViewById(R.id.send_car_type);
        normalButton = (TextView) findViewById(R.id.send_normal);
        rankList = (RecyclerView) findViewById(R.id.send_view_rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The context is cast to Activity here and in the click handlers, so this view must be
        // inflated with an Activity context.
        adapter = new EditRankAdapter((Activity) getContext());
        adapter.setCarList(carList);
        adapter.setTextList(textList);

        rankList.setAdapter(adapter);

        selectCar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voteMode = 1;
                EditRankActivity.startForCars((Activity) getContext(), carList);
            }
        });

        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voteMode = 0;
                EditRankActivity.startForTexts((Activity) getContext(), textList);
            }
        });

        // The list starts hidden and appears only when the wrapped listener reports a count above
        // zero.
        rankList.setVisibility(View.GONE);
    }

    /**
     * Replaces the car list in place and switches to car mode. The count is reported only if a
     * listener has been set; before that, the list stays hidden.
     */
    public void setCars(List<ForumCarModel> carModels) {
        this.carList.clear();
        this.carList.addAll(carModels);

        voteMode = 1;

        adapter.setCarList(carList);
        adapter.notifyDataSetChanged();

        if (changeListener != null) {
            changeListener.onCountChanged(this.carList.size());
        }
    }

    public void setTexts(List<String> texts) {
        this.textList.clear();
        this.textList.addAll(texts);

        voteMode = 0;

        adapter.setTextList(textList);
        adapter.notifyDataSetChanged();

        if (changeListener != null) {
            changeListener.onCountChanged(this.textList.size());
        }
    }

    public List<ForumCarModel> getVoteCars() {
        return carList;
    }

    public List<String> getVoteText() {
        return textList;
    }

    /**
     * Example: in car mode with 3 cars and 2 texts, the result is 3; the other list is ignored.
     */
    public int getVoteCount() {
        return voteMode == 1 ? carList.size() : textList.size();
    }

    /**
     * The wrapper calls the given listener unconditionally, so it must not be null. The adapter
     * receives the same wrapper, so count changes made inside the adapter also toggle the list's
     * visibility.
     */
    public void setOnChangeListener(final OnRankChangeListener listener) {
        this.changeListener = new OnRankChangeListener() {
            @Override
            public void onCountChanged(int count) {
                listener.onCountChanged(count);
                rankList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        };

        adapter.setSendRankListener(changeListener);
    }

    /**
     * Empties both lists without refreshing the adapter or calling the listener.
     */
    public void clear() {
        carList.clear();
        textList.clear();
    }

    /**
     * The branch follows the mode set by the last tapped button, setCars/setTexts or
     * openCarSelector; requestCode and resultCode are not checked. data must not be null and must
     * carry the "cars" or "text" extra.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (voteMode == 1) {
            ArrayList<ForumCarModel> cars = data.getParcelableArrayListExtra("cars");
            setCars(cars);
        } else {
            ArrayList<String> texts = data.getStringArrayListExtra("text");
            setTexts(texts);
        }
    }

    public void setVoteButtonVisiable(boolean b) {
        if (CheckUtils.isNotNull(normalButton)) {
            normalButton.setVisibility(b ? VISIBLE : GONE);
        }
    }

    /**
     * Car ids are joined with commas, for example ids 12 and 34 give "12,34", and an empty list
     * gives "". If the factory returns no client, nothing is opened, but voteMode has already been
     * set to car mode.
     */
    public void openCarSelector() {
        voteMode = 1;

        ClbaojiaCourierClient client = CourierFactory.getInstance().create(ClbaojiaCourierClient.class);
        if (client != null) {
            StringBuilder builder = new StringBuilder();
            int size = carList.size();
            for (int i = 0; i < size; i++) {
                ForumCarModel forumCarModel = carList.get(i);
                builder.append(forumCarModel.getCar_id());
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            client.enterToVoteSelectCarList(getContext(), builder.toString());
        }
    }

    public static interface OnRankChangeListener {
        void onCountChanged(int count);
    }

}
