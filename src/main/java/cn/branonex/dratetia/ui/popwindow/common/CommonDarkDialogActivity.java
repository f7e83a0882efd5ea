/*
 * Shows a dark dialog-style screen with a title, an image and up to two buttons, all taken from
 * Intent extras. The OK action is not passed in directly: the extra "key" names a click listener
 * held in DialogClickListenerRegistry, which the OK button looks up and runs before closing. Every
 * exit goes through finish, which removes that listener from the registry and then plays the
 * theme's close animation.
 */
package cn.branonex.dratetia.ui.popwindow.common;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.ui.BaseActivity;

import cn.branonex.dratetia.R;

/**
 * 深色图弹窗
 */
public class CommonDarkDialogActivity extends BaseActivity {
    // 确定点击监听的key
    private String listenerKey;
    private String title;
    private String okText;
    private String cancelText;
    private int imageRes;
    /**
     * Close animation resources read from the theme in initViews; 0 when the theme defines none.
     */
    int closeEnterAnim;
    int closeExitAnim;

    TextView okButton;
    TextView cancelButton;
    TextView titleView;
    ImageView contentImage;


    private void setListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    private void bindViews() {
        okButton = findViewById(cn.branonex.dratetia.R.id.confirm);
        cancelButton = findViewById(cn.branonex.dratetia.R.id.cancel);
        titleView = findViewById(R.id.title);
        contentImage= findViewById(com.google.android.material.R.id.content);
    }

    @Override
    public void finish() {
        // Removing here means the registry holds the listener only while this dialog lives; a null
        // or empty key is ignored by the registry.
        DialogClickListenerRegistry.getInstance().removeListener(listenerKey);
        super.finish();
        // Must follow super.finish() so the transition applies to this exit instead of the default
        // one.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    @Override
    public void onClick(View v) {

        if (v == okButton) {
            // 点击ok，执行回调，销毁自己
            View.OnClickListener listener = DialogClickListenerRegistry.getInstance().getListener(listenerKey);
            // The registry returns null for an unknown key, so OK with no registered listener just
            // closes the dialog.
            if (listener != null) {
                listener.onClick(v);
            }
            finish();
        }

        if (v == cancelButton) {
            // 点击取消，直接销毁
            finish();
        }

    }

    @Override
    protected boolean isNoStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // Two-step lookup: first the resource id of the theme's windowAnimationStyle, then the
        // close enter and exit animations inside that style; each TypedArray is recycled once
        // read.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle
        });
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        closeEnterAnim = activityStyle.getResourceId(0, 0);
        closeExitAnim = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        listenerKey = getIntent().getStringExtra("key");
        title = getIntent().getStringExtra("title");
        imageRes = getIntent().getIntExtra("content",0);
        okText = getIntent().getStringExtra("ok_str");
        cancelText = getIntent().getStringExtra("ok_cancel");

        // Views must be bound before listeners are set and before the extras are applied to them.
        bindViews();
        setListeners();

        // An empty title keeps whatever text the layout gives.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // A button with no label is hidden, so a dialog started without "ok_str" or "ok_cancel"
        // shows only the other button, or no button at all.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        } else {
            okButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }



        // imageRes is 0 when the "content" extra is absent.
        contentImage.setImageResource(imageRes);

    }

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.dialog_common_dark;
    }
}
