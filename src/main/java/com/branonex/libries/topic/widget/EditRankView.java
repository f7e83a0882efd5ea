/*
 * Custom layout holding an editable list of up to 10 text options shown by EditRankAdapter. Adding
 * or tapping an option opens CommonEditActivity for a result with request code 100; the hosting
 * Activity must pass that result to onActivityResult, which uses editIndex to either replace the
 * tapped entry or append a new one. A posted ScrollCheckTask decides whether the add control sits
 * as the adapter's footer or as the separate addButton, depending on whether the last visible row
 * reaches the bottom of the screen.
 */
package com.branonex.libries.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.branonex.libries.send.R;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.branonex.libries.topic.widget.adapter.EditRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditRankView extends RelativeLayout {

    /**
     * Only returned and cleared here; nothing in this class fills it.
     */
    List<ForumCarModel> carModels = new ArrayList<>();

    private RecyclerView recyclerView;
    private EditRankAdapter adapter;
    private TextView addButton;
    private TextView bottomView;

    /**
     * Index of the option being edited, or -1 when the pending result is a new option; set right
     * before each editor launch.
     */
    private int editIndex;

    private List<String> rankTexts = new ArrayList<>();

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }

    public EditRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cs_edit_car_rank, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.cs_send_view_car_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusableInTouchMode(false);

        addButton = (TextView) findViewById(R.id.cs_send_view_add_car);
        adapter = new EditRankAdapter();
        // 增加默认的 footer
        bottomView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.cs_edit_car_rank_bottom, recyclerView, false);
        adapter.addFooter(bottomView);
        // The footer starts as the add control; ScrollCheckTask can later swap it for addButton.
        addButton.setVisibility(GONE);
        recyclerView.setAdapter(adapter);

        adapter.setAddClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑，获取其中的索引
                editIndex = (int) v.getTag();
                Intent intent = new Intent(getContext(), CommonEditActivity.class);
                intent.putExtra("extra_title", "文字投票");
                intent.putExtra("extra_content", ((TextView) v).getText().toString());
                intent.putExtra("extra_min_size", 1);
                intent.putExtra("extra_max_line", 5);
                intent.putExtra("extra_max_size", 16);
                intent.putExtra("extra_hint", "最多可输入16个字");
                ((Activity) getContext()).startActivityForResult(intent, 100);
            }
        });

        adapter.setRankListener(new SendRankView.RankChangeListener() {
            @Override
            public void onRankChanged(int index) {
                // Re-runs the footer/button placement check 200ms after the adapter reports a rank
                // change.
                postDelayed(scrollCheck, 200);
            }
        });

        bottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
    }

    private void onAddClicked(View v) {
        // With 10 options already present a toast is shown and no editor opens, so an 11th add is
        // refused.
        if (rankTexts.size() >= 10) {
            TipToast.show(getContext(), "最多只能添加10个选项哦!");
            return;
        }
        // -1 tells onActivityResult to append rather than replace.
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

    public void setRankTexts(List<String> rankTexts) {
        this.rankTexts.clear();
        // The caller's list is copied into this view's own list, which the adapter then shares, so
        // later edits to the caller's list are not seen.
        this.rankTexts.addAll(rankTexts);

        adapter.setItems(this.rankTexts);

        // At 10 or more options addButton is marked selected; below that the flag is cleared.
        if (this.rankTexts.size() >= 10) {
            addButton.setSelected(true);
        } else {
            addButton.setSelected(false);
        }
        addButton.setText("添加文字选项");
        bottomView.setText("添加文字选项");
        post(scrollCheck);
    }

    public void clearAll() {
        carModels.clear();
        rankTexts.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns without changes when no Intent came back.
        if (data == null) {
            return;
        }
        String extra = data.getStringExtra("extrs_ret");
        // After tapping option 2, editIndex is 2 and that entry is replaced in place; after an
        // add, editIndex is -1 and the text is appended.
        if (editIndex >= 0) {
            rankTexts.set(editIndex, extra);
            adapter.notifyItemChanged(editIndex);
        } else {
            rankTexts.add(extra);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    public class ScrollCheckTask implements Runnable {

        @Override
        public void run() {
            int[] location = new int[2];
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View lastChildView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
            lastChildView.getLocationOnScreen(location);
            // Compares the last visible row's bottom edge in screen coordinates with the screen
            // height: a row at y=1800 that is 200px tall on a 1920px screen gives 2000 >= 1920, so
            // the footer is removed and the fixed addButton shown.
            if (location[1] + lastChildView.getHeight() >= ScreenUtils.getScreenSize(getContext()).second) {
                adapter.removeFooter();
                addButton.setVisibility(VISIBLE);
            } else {
                addButton.setVisibility(GONE);
                adapter.addFooter(bottomView);
            }
        }
    }

    private ScrollCheckTask scrollCheck = new ScrollCheckTask();
}
