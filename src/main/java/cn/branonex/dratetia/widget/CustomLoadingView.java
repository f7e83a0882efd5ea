/*
 * Compound loading view, inflated from a layout, that switches between a spinner and a tip made of
 * an icon and text. A click anywhere on the view is passed to a retry listener. Each show method
 * sets the visibility of the three children and the view's enabled flag. The tip states enable the
 * view so a tap can trigger a retry, while the loading and hidden states disable it, and a
 * disabled view delivers no clicks.
 */
package cn.branonex.dratetia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;

/**
 * 公共的Loading_View
 */
public class CustomLoadingView extends LinearLayout implements View.OnClickListener {

	/**
	 * Called on a tap while a tip is showing.
	 */
	public interface OnRetryListener{
		void onRetry();
	}

	private View rootView;
	private ProgressBar progressBar;
	private ImageView tipImage;
	private TextView tipText;

	private OnRetryListener listener;
	
	public CustomLoadingView(Context context) {
		super(context);
		initViews();
	}

	public CustomLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CustomLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
        
        /**
         * The four-argument View constructor exists only from API 21.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomLoadingView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
                super(context, attrs, defStyle, defStyleRes);
                initViews();
	}

	private void initViews() {
		// With attachToRoot true, the layout's views become children of this LinearLayout and
		// inflate returns this view itself.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_loading_view, this, true);
		// The listener sits on the whole view, not on the tip children, so any tap on the view
		// counts as a retry.
		setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loading_view_progressbar);
		tipImage = (ImageView) findViewById(R.id.loading_view_tip_img);
		tipText = (TextView) findViewById(R.id.clwelfare_loading_view_tip_text);
	}

	public  void showTip(String text) {
		// Enabled so taps reach onClick; the icon is always the fixed alert_wifi drawable.
		setEnabled(true);
		progressBar.setVisibility(GONE);
		tipImage.setVisibility(VISIBLE);
		tipText.setVisibility(VISIBLE);
		
		tipImage.setImageResource(R.drawable.alert_wifi);
		tipText.setText(text);
	}

	/**
	 * id is a drawable resource id that replaces the default tip icon.
	 */
	public  void showTipWithIcon(int id, String text) {
		setEnabled(true);
		progressBar.setVisibility(GONE);
		tipImage.setVisibility(VISIBLE);
		tipText.setVisibility(VISIBLE);
		
		tipImage.setImageResource(id);
		tipText.setText(text);
	}
	
	public void showLoading() {
		// Disabled so taps during loading do not fire a second retry.
		setEnabled(false);
		progressBar.setVisibility(VISIBLE);
		tipImage.setVisibility(GONE);
		tipText.setVisibility(GONE);
	}

	public void hideAll() {
		// Only the children are hidden; the view itself keeps its visibility and layout space.
		setEnabled(false);
		progressBar.setVisibility(GONE);
		tipImage.setVisibility(GONE);
		tipText.setVisibility(GONE);
	}
	
	public void setListener(OnRetryListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the tap is simply ignored.
		if (listener != null) {
			listener.onRetry();
		}
	}
	
}
