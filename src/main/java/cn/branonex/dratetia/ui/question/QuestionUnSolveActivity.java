/*
 * Shows one screen whose body is a FragmentNewQuestion placed into the layout's container, under a
 * toolbar with a fixed title and back navigation. Other screens open it through launch. None of
 * the CommonBinder and ScrollController methods does any work: the getters return 0, and
 * onScrolled only forwards to an empty onProgressChanged.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dratetia.libraries.clui.binder.BinderListener;
import com.dratetia.libraries.clui.binder.CommonBinder;
import com.dratetia.libraries.clui.scroll.ScrollController;
import com.dratetia.libraries.clui.scroll.ScrollableChild;

/**
 * Hosts the unsolved-question list in one fragment container, the ScrollController its list is given (no
 * header: the CommonBinder callbacks below do nothing and return 0).
 */
public class QuestionUnSolveActivity extends BaseActivity implements CommonBinder, ScrollController {

    /**
     * Starts the screen with an explicit Intent that carries no extras, so the fragment setup
     * below needs no input.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionUnSolveActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_notsolve;
    }

    private void initTitle() {
        getToolbar2().setTitle("待解决");
        setBackNavigation();
    }

    /**
     * Uses replace rather than add, so running this again swaps the fragment instead of stacking a
     * second one in the container. The argument 5 is passed to newInstance unchanged.
     */
    private void showNewQuestionFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_new_weizhang_choose_city_container, FragmentNewQuestion.newInstance(5))
                .commit();
    }

    /**
     * The title is set first, then the fragment is shown.
     */
    @Override
    protected void initViews() {
        initTitle();
        showNewQuestionFragment();
    }

    @Override
    public void onProgressChanged(float v, int i) {

    }

    @Override
    public float getEndValue() {
        return 0;
    }

    @Override
    public float getStartValue() {
        return 0;
    }

    @Override
    public void bind(Object onItemBinderListener, BinderListener binderListener) {

    }

    /**
     * Header height and header Y both go through the getters above, so both are 0.
     */
    @Override
    public float getHeaderHeight() {
        return getStartValue();
    }

    @Override
    public float getHeaderY() {
        return getEndValue();
    }

    @Override
    public void onScrolled(int dy, int position) {
        onProgressChanged(dy, position);
    }

    @Override
    public void addScrollableChild(int position, ScrollableChild child) {
    }

    @Override
    public void onClick(View v) {

    }
}
