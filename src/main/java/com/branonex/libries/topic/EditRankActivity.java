/*
 * Edits the vote option texts. start sends a copy of the list under "text" with request
 * SendRankView.REQUEST_EDIT, and onCreate fills the EditRankView from that extra. The done menu
 * item returns the view's current texts under the same key with RESULT_OK. Leaving by the
 * navigation button or back returns no result, so the caller keeps its old options.
 */
package com.branonex.libries.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.widget.EditRankView;
import com.branonex.libries.topic.widget.SendRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * The composer's text-vote editor: the options come in as "text", are added, edited and removed in
 * the EditRankView, and go back under the same key when the user taps done (request
 * SendRankView.REQUEST_EDIT, read by SendRankView.onActivityResult).
 */
public class EditRankActivity extends AppCompatActivity {

    private EditRankView rankView;

    public static void start(Activity activity, List<String> texts) {
        Intent intent = new Intent(activity, EditRankActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type, whatever List the caller holds.
        intent.putStringArrayListExtra("text", new ArrayList<>(texts));
        activity.startActivityForResult(intent, SendRankView.REQUEST_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_edit_rank);
        ClToolbar toolbar = findViewById(R.id.cs_navigationBar);
        toolbar.setTitle("普通投票");
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.cs_edit_rank_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.cs_menu_ok_btn) {
                Intent result = new Intent();
                result.putStringArrayListExtra("text", new ArrayList<>(rankView.getRankTexts()));
                setResult(RESULT_OK, result);
                finish();
            }
            return false;
        });
        // rankView is found after the menu listener is set, and the listener reads it only on a
        // tap, after onCreate has finished.
        rankView = findViewById(R.id.cs_edit_rank_view);
        ArrayList<String> texts = getIntent().getStringArrayListExtra("text");
        // With no "text" extra, the view keeps its own starting options.
        if (texts != null) {
            rankView.setRankTexts(texts);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The option editor (CommonEditActivity) answers request 100.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Only a successful answer to request 100 reaches the view, so cancelled edits and
            // other requests are dropped.
            rankView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
