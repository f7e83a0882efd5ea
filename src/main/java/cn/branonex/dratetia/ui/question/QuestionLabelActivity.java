/*
 * Hosts the question category label screen: initViews sets the toolbar title and back navigation,
 * then places a new FragmentQuestionLabel into the container view.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class QuestionLabelActivity extends BaseActivity {


    /**
     * Starts the screen without extras; nothing here reads intent data.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionLabelActivity.class);
        context.startActivity(intent);
    }

    private void initToolbar() {
        getToolbar2().setTitle("问答分类标签");
        setBackNavigation();
    }

    private void showLabelFragment(){
        // replace() drops any fragment already in the container, so one label fragment remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,new FragmentQuestionLabel()).commit();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_labels;
    }

    @Override
    protected void initViews() {
        initToolbar();
        showLabelFragment();
    }

    @Override
    public void onClick(View v) {

    }
}
