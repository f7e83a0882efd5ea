/*
 * Permission request dialog shown with a theme without background or title. The constructor
 * inflates the layout, fills the logo, message and one bullet line per tip from the auth model,
 * and sizes the window; callers then attach button listeners through the chainable setters and
 * show it. With a null model only the layout and width are applied.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.OpenApiAuthModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ScreenUtils;

public class AuthorizationDialog extends Dialog {

    private TextView titleView;
    private ImageView logoView;
    private LinearLayout tipsContainer;
    private Button positiveButton;
    private Button negativeButton;
    private TextView messageView;

    private OpenApiAuthModel authModel;

    public AuthorizationDialog(Context context, OpenApiAuthModel authModel) {
        super(context, R.style.Theme_Alert_Dialog_NoBg_NoTitle);
        this.authModel = authModel;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_car_auth_dialog);
        titleView = findViewById(R.id.tv_auth_title);
        logoView = findViewById(R.id.iv_auth_logo);
        messageView = findViewById(R.id.tv_auth_message);
        tipsContainer = findViewById(R.id.ll_auth_tips);
        positiveButton = findViewById(R.id.btn_auth_positive);
        negativeButton = findViewById(R.id.btn_auth_negative);

        if (authModel != null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.into(logoView);
            builder.url(authModel.logo);
            builder.placeholder(new ColorDrawable(0xFFE9E9E9));
            ImageRequest request = builder.build();
            ImageLoader.display(getContext(), request);

            // The message puts the model's name in front of a fixed phrase asking for the
            // permissions listed below.
            messageView.setText(authModel.name + "向你申请以下权限");

            // A null tips array adds no lines; each tip becomes a 12sp grey TextView prefixed with
            // a bullet, appended in array order after anything the layout already holds in the
            // container.
            if (authModel.tips != null) {
                for (int i = 0; i < authModel.tips.length; i++) {
                    TextView childView = new TextView(getContext());
                    childView.setText("・" + authModel.tips[i]);
                    childView.setTextColor(0xFF818181);
                    childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tipsContainer.addView(childView);
                }
            }
        }

        Window window = getWindow();
        if (window != null) {
            // Window width is 80% of the screen width, 1080 px giving 864; results of 50 px or
            // less fall back to WRAP_CONTENT.
            int width = ScreenUtils.getScreenWidth(getContext());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            width = (int) (width * 0.8f);
            layoutParams.width = width > 50 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Buttons are bound in the constructor, so listeners can be attached right after construction;
     * each setter returns this for chaining.
     */
    public AuthorizationDialog setNegativeListener(View.OnClickListener negativeListener) {
        negativeButton.setOnClickListener(negativeListener);
        return this;
    }

    public AuthorizationDialog setPositiveListener(View.OnClickListener positiveListener) {
        positiveButton.setOnClickListener(positiveListener);
        return this;
    }

}
