/*
 * Lets the user build up to ten vote options for a forum post, either as text entries or as cars.
 * The mode comes from setType or from whichever of setCarModels and setRankTexts ran last. Item
 * taps and the add controls either start CommonEditActivity with request code 100 or ask the
 * courier client to pick a car. Text results come back only when the host activity forwards its
 * onActivityResult here, while car picks arrive as CarSelectedEvent over EventBus, registered in
 * initViews and released by unregister. After each list change a posted BottomVisibilityChecker
 * chooses between the in-list footer and the fixed add button.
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

import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.ui.forum.adapter.EditRankAdapter;
import cn.branonex.dratetia.utils.CarJumper;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.clutils.utils.DisplayUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditRankView extends RelativeLayout {

    /**
     * Read by the item click handler and onAddClicked; setCarModels and setRankTexts overwrite it.
     */
    private int type; // 0 是文字  1 是车型数据
    private RecyclerView carList;
    private TextView addCarButton, footerView;
    /**
     * -1 means the next text result is appended; 0 or more means it replaces that slot.
     */
    private int editIndex; // 文字编辑的下标
    /**
     * Looked up once per view; onAddClicked checks it for null before use.
     */
    private ClbaojiaCourierClient courierClient = CourierFactory.getInstance().getClient(ClbaojiaCourierClient.class);
    /**
     * setCarModels hands this same list to the adapter, so appends made here are followed by
     * adapter notifications rather than a new setCarList call.
     */
    List<ForumCarModel> carModels = new ArrayList<>();

    private List<String> rankTexts = new ArrayList<>();
    private EditRankAdapter adapter;

    public EditRankView(Context context) {
        this(context, null);
    }

    public EditRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_edit_car_rank, this, true);
        carList = (RecyclerView) findViewById(R.id.send_view_car_list);
        carList.setLayoutManager(new LinearLayoutManager(getContext()));
        carList.setFocusableInTouchMode(false);
        addCarButton = (TextView) findViewById(R.id.send_view_add_car);

        // The view's context must be an Activity, or this cast throws.
        adapter = new EditRankAdapter((Activity) getContext());
        footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.forum_edit_car_rank_bottom, carList, false);
        adapter.showFooterView(footerView);

        addCarButton.setVisibility(View.GONE);  // 默认隐藏

        carList.setAdapter(adapter);
        adapter.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is expected to tag each clickable view with its item position as an
                // Integer.
                editIndex = (int) v.getTag();
                if (type == 0) {
                    // 跳转文字输入Activity
                    Intent intent = new Intent(getContext(), CommonEditActivity.class);
                    // Same editor extras as onAddClicked, but prefilled with the tapped text, so
                    // the result replaces rankTexts at editIndex.
                    intent.putExtra("extra_title", "文字投票");
                    intent.putExtra("extra_content", ((TextView) v).getText().toString());
                    intent.putExtra("extra_min_size", 1);
                    intent.putExtra("extra_max_line", 5);
                    intent.putExtra("extra_max_size", 16);
                    intent.putExtra("extra_hint", "最多可输入16个字");
                    ((Activity) getContext()).startActivityForResult(intent, 100);
                } else {
                    // In car mode a tap opens that car's detail page instead of an editor.
                    CarJumper.enterCarDetail(v.getContext(), carModels.get(editIndex).getCar_id());
                }

            }
        });
        adapter.setSendRankListener(new SendRankView.OnRankChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // Delayed so the checker measures rows after the list has laid out the change.
                postDelayed(bottomChecker, 200);
            }
        });
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
        addCarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
        // Stays registered until unregister is called, so the owner must call it or EventBus keeps
        // holding this view.
        EventBus.getDefault().register(this);
    }

    /**
     * Both modes cap the list at ten; at the cap only a toast is shown and nothing is launched.
     */
    private void onAddClicked(View v) {
        if (type == 1) {
            if (carModels.size() >= 10) {
                ToastUtils.show("哎呀，不能超过10个车型哦!");
            } else if (courierClient != null) {
                courierClient.selectCar(v.getContext(), false, false);
            }
        } else {
            if (rankTexts.size() >= 10) {
                ToastUtils.show("最多只能添加10个选项哦!");
            } else {
                //跳转
                editIndex = -1;
                Intent intent = new Intent(getContext(), CommonEditActivity.class);
                intent.putExtra("extra_title", "文字投票");
                intent.putExtra("extra_content", "");
                intent.putExtra("extra_min_size", 1);
                intent.putExtra("extra_max_line", 5);
                intent.putExtra("extra_max_size", 16);
                intent.putExtra("extra_hint", "最多可输入16个字");
                ((Activity) getContext()).startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Copies the given list into carModels rather than keeping the caller's list, and switches to
     * car mode; the add button's selected state marks a full list of ten.
     */
    public void setCarModels(List<ForumCarModel> carModels) {
        type = 1;
        this.carModels.clear();
        this.carModels.addAll(carModels);
        adapter.setCarList(this.carModels);
        adapter.notifyDataSetChanged();
        if (this.carModels.size() >= 10) {
            addCarButton.setSelected(true);
        } else {
            addCarButton.setSelected(false);
        }
        addCarButton.setText("添加车型");
        footerView.setText("添加车型");

        // Posted so the checker runs after the new rows are laid out.
        post(bottomChecker);
    }

    public void setRankTexts(List<String> rankTexts) {
        type = 0;
        this.rankTexts.clear();
        this.rankTexts.addAll(rankTexts);
        adapter.setTextList(this.rankTexts);
        adapter.notifyDataSetChanged();
        if (this.rankTexts.size() >= 10) {
            addCarButton.setSelected(true);
        } else {
            addCarButton.setSelected(false);
        }
        addCarButton.setText("添加文字选项");
        footerView.setText("添加文字选项");
        post(bottomChecker);
    }

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }


    /**
     * Builds a ForumCarModel from the event; the duplicate check uses List.contains, so it depends
     * on ForumCarModel's equals.
     */
    @Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        if (carModels.size() >= 10) {
            ToastUtils.show("哎呀，不能超过10个车型哦!");
            addCarButton.setSelected(true);
        } else {
            String carId = event.carId;
            String carName = event.carName;
            String carSeries = event.carSeries;
            String carLogo = event.seriesLogo;
            ForumCarModel model = new ForumCarModel();
            model.setCar_id(carId);
            model.setCar_name(carName);
            model.setCar_series(carSeries);
            model.setSeries_logo(carLogo);
            if (carModels.contains(model)) {
                ToastUtils.show("该车型已添加,不可重复添加");
            } else {
                carModels.add(model);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                if (carModels.size() >= 10) {
                    addCarButton.setSelected(true);
                } else {
                    addCarButton.setSelected(false);
                }
                // Re-checks footer placement because one more row may push the list past the
                // screen bottom.
                postDelayed(bottomChecker, 200);
            }
        }
    }

    /**
     * Also empties both lists, so the getters return empty lists afterwards.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        carModels.clear();
        rankTexts.clear();
    }


    /**
     * Ignores requestCode and resultCode; any non-null data is taken as an editor result, and null
     * data leaves the lists untouched. With editIndex 2 the third text is replaced and only that
     * row refreshed; with -1 the text is appended.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String ret = data.getStringExtra("extrs_ret");
        if (editIndex >= 0) {
            rankTexts.set(editIndex, ret);
            adapter.notifyItemChanged(editIndex);
        } else {
            rankTexts.add(ret);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    /**
     * Compares the bottom edge of the last visible row with the screen height. Example: a row at y
     * 1700 that is 120 tall ends at 1820; on an 1800-high screen the footer is hidden and the
     * fixed button shown.
     */
    public class BottomVisibilityChecker implements Runnable {

        @Override
        public void run() {
            int[] points = new int[2];
            LinearLayoutManager manager = (LinearLayoutManager) carList.getLayoutManager();
            View bottomView = manager.findViewByPosition(manager.findLastVisibleItemPosition());
            bottomView.getLocationOnScreen(points);
            if (points[1] + bottomView.getHeight() >= DisplayUtils.getScreenSize(getContext()).second) {  // 列表底部超出屏幕，改用固定的添加按钮
                adapter.hideFooter();
                addCarButton.setVisibility(View.VISIBLE);
            } else {  // 列表未占满屏幕，在列表底部显示添加按钮
                addCarButton.setVisibility(View.GONE);
                adapter.showFooterView(footerView);
            }
        }

    }

    /**
     * One shared instance, so repeated post calls all run the same check.
     */
    private BottomVisibilityChecker bottomChecker = new BottomVisibilityChecker();
}
