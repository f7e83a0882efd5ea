/*
 * Switches an inflated panel between two areas. contentView is shown for loading; progressView is
 * shown with an icon and text for network errors, empty lists and messages. Most public methods
 * only forward to a few core ones (showContent, showNetworkError, showTip, showTipWithIcon,
 * showMessage and hideAll), so a change to a core method reaches every alias.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class LoadingDataTipsView extends LinearLayout {
	private View progressView;
	private TextView tipsText;
	private View contentView;
	private ImageView iconView;

	private View container;

	public LoadingDataTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the XML root's layout attributes are not applied; addView
		// then gives it default LinearLayout parameters.
		container = inflater.inflate(R.layout.dratetia_loading_data_layout, null);
		progressView = container.findViewById(R.id.loading_pv);
		iconView = (ImageView) container.findViewById(R.id.loading_icon);
		tipsText = (TextView) container.findViewById(R.id.loading_tv);
		contentView = container.findViewById(R.id.loading_content);

		// The tip area starts hidden, while the content area keeps its visibility from the layout.
		progressView.setVisibility(View.GONE);

		addView(container);
	}

	public void showContent() {
		progressView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	public void showNetworkError() {
		progressView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		iconView.setImageResource(R.drawable.cry_network);
		tipsText.setText("网络不给力");
	}

	public void showMessage(CharSequence text) {
		// Keeps whatever icon was set before and changes only the text; the text's click listener
		// is cleared.
		progressView.setClickable(false);
		contentView.setVisibility(View.GONE);
		tipsText.setText(text);
		progressView.setVisibility(View.VISIBLE);
		tipsText.setOnClickListener(null);
	}

	/** The loading state (the loading content shown, the tip hidden). */
	public void showLoading() {
		showContent();
	}

	public void hideLoading() {
		// Hides only the content area and leaves the tip area as it was.
		contentView.setVisibility(View.GONE);
	}

	public void hideTips() {
		progressView.setVisibility(View.GONE);
	}

	public void hideAll() {
		contentView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	/** The screens' names: hide both, the network error, an empty list's tip, loading. */
	public void hide() {
		hideAll();
	}

	/** The profile lists' names: a message (clickable is not used), an empty list's tip. */
	public void showMessage(CharSequence text, boolean clickable) {
		showMessage(text);
	}

	public void showEmpty(String message) {
		showNoData(message);
	}

	public void showNetErrorTips() {
		showNetError();
	}

	public void showEmptyTips(String message) {
		showNoData(message);
	}

	public void showNetError() {
		showNetworkError();
	}

	public void showNoData(String message) {
		showTip(message);
	}

	public void showLoadingTips() {
		showLoading();
	}

	public void showTip(String message) {
		progressView.setClickable(false);
		progressView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		iconView.setImageResource(R.drawable.cry_nodata);
		// A null message shows as empty text.
		tipsText.setText(message == null ? "" : message);
	}

	/** The older screens' name for showTipWithIcon. */
	public void showTip(String message, int icon) {
		showTipWithIcon(message, icon);
	}

	/** The older screens' default tip of a failed request: the network error. */
	public void showDefaultTip() {
		showNetworkError();
	}

	public void showTipWithIcon(String message, int icon) {
		progressView.setClickable(false);
		progressView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		// icon is a drawable resource id passed to setImageResource.
		iconView.setImageResource(icon);
		tipsText.setText(message == null ? "" : message);
	}
}
