/*
 * The records are loaded once, when the screen is created. initView builds the list and adapter
 * first, because CLBaseActivity runs it before initData. initData then enqueues a Retrofit call.
 * Its callback either fills the adapter and hides the empty line, or shows the empty line with a
 * message.
 */
package com.dratetia.module.feedback;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.base.ui.CLBaseActivity;
import com.dratetia.module.feedback.adapter.FeedbackRecordsAdapter;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.module.feedback.model.FeedbackResult;
import com.dratetia.support.cldata.DataFactory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback the user sent earlier, with the answers to it; a line says so when there is none
 * or it could not be loaded.
 */
public class FeedbackRecordsActivity extends CLBaseActivity {
    private FeedbackRecordsAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_feedback_records;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.clfb_my_feedback));
        RecyclerView list = findViewById(R.id.clfb_records_rv);
        emptyView = findViewById(R.id.clfb_records_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackRecordsAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        DataFactory.create(FeedbackApi.class).getRecords().enqueue(new Callback<FeedbackResult<List<FeedbackRecordModel>>>() {
            @Override
            public void onResponse(Call<FeedbackResult<List<FeedbackRecordModel>>> call,
                                   Response<FeedbackResult<List<FeedbackRecordModel>>> response) {
                FeedbackResult<List<FeedbackRecordModel>> body = response.body();
                // A null body (for example an error status), a failing code, or null or empty data
                // all show the "no records" text.
                if (body != null && body.isSuccess() && body.getData() != null && !body.getData().isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    adapter.setItems(body.getData());
                } else {
                    showEmpty(getString(R.string.clfb_no_records));
                }
            }

            @Override
            public void onFailure(Call<FeedbackResult<List<FeedbackRecordModel>>> call, Throwable t) {
                // Only a transport or parsing failure shows the load-failed text.
                showEmpty(getString(R.string.clfb_load_failed));
            }
        });
    }

    /**
     * Leaves any items already in the list where they are.
     */
    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }
}
