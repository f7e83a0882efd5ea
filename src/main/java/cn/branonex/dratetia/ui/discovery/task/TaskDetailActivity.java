/*
 * Shows one task passed in the launching Intent. It fills a header with the task's logo, name,
 * rewards and progress, loads the task page into a WebView, and sets up an action button.
 * initViews reads the task first and closes the screen when there is none. It then finds the
 * views, sets up the WebView and calls bindData, which relies on both the task and the views
 * already being set. The button's target depends on the task key; completed tasks show an icon
 * instead of the button.
 */
package cn.branonex.dratetia.ui.discovery.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.model.discovery.task.TaskModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumClassifyActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.friends.FriendsActivity;
import cn.branonex.dratetia.ui.friends.InviteFriendsActivity;
import cn.branonex.dratetia.ui.friends.RecommendFriendsActivity;
import cn.branonex.dratetia.ui.profile.PersonInfoEditActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.Logger;

public class TaskDetailActivity extends BaseActivity
{
	/**
	 * Links clicked in the page open through CommonBrowserActivity rather than inside this
	 * WebView. A load error replaces the page body with an error message.
	 */
	private class TaskWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl)
		{
			// This rewrites the body with a script URL, which only works because JavaScript is
			// enabled in initViews.
			view.loadUrl("javascript:document.body.innerHTML=\"" +
					"<div align='center'><br/><br/><br/>网页加载出错！</div>" + "\"");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Logger.log("shouldOverrideUrlLoading:" + url);
			CommonBrowserActivity.openNewsUrl(view.getContext(), url);
			// Returning true stops the WebView from loading the link itself.
			return true;
		}
	}

	private TaskModel task;

	private ImageView logoView;
	private TextView nameView;
	private TextView goldView;
	private TextView expView;
	private TextView progressView;
	private TextView remainView;
	private WebView webView;
	private View actionView;
	private ProgressBar loadingBar;
	private ImageView completeIcon;

	private void bindData()
	{
		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
		builder.url(task.getLogo());
		builder.into(logoView);
		builder.defaultOptions();
		builder.placeholder(Placeholders.grayDrawable);
		ImageLoader.display(this, builder.build());

		nameView.setText(TextFormatUtils.formatText(task.getName()));
		goldView.setText(String.valueOf(task.getGold()));
		expView.setText(String.valueOf(task.getExp()));
		progressView.setText(TextFormatUtils.formatText(task.getPorgess()));

		// The remaining count is hidden for single-step tasks and when nothing is left. With a
		// total of 5 and 2 done, the text reads "(还有3次待完成)".
		int remainNum = task.getTotal_porgess() - task.getNow_porgess();
		if (task.getTotal_porgess() == 1 || remainNum == 0)
		{
			remainView.setVisibility(View.GONE);
		} else
		{
			remainView.setVisibility(View.VISIBLE);
			remainView.setText(String.format("(还有%d次待完成)", remainNum));
		}

		String url = ApiHelper.taskInfoUrl(String.valueOf(task.getTask_id()), String.valueOf(task.getSon_task_id()));
		webView.loadUrl(url);
		// A completed task (flag 1) shows the complete icon in place of the action button.
		if (task.getComplate() == 1)
		{
			actionView.setVisibility(View.GONE);
			completeIcon.setVisibility(View.VISIBLE);
		} else
		{
			actionView.setVisibility(View.VISIBLE);
			completeIcon.setVisibility(View.GONE);
			// Each known key opens a different screen. Any other key hides the button, so it never
			// shows with no click listener.
			switch (task.getKey())
			{
			case "joinBar":
				actionView.setOnClickListener(v -> {
					Intent intent = new Intent(v.getContext(), ForumClassifyActivity.class);
					startActivity(intent);
				});
				break;
			case "attention":
				actionView.setOnClickListener(v -> {
					Intent intent = new Intent(v.getContext(), RecommendFriendsActivity.class);
					startActivity(intent);
				});
				break;
			case "back_name":
				actionView.setOnClickListener(v -> {
					Intent intent = new Intent(v.getContext(), FriendsActivity.class);
					startActivity(intent);
				});
				break;
			case "invite":
				actionView.setOnClickListener(v -> {
					Intent intent = new Intent(v.getContext(), InviteFriendsActivity.class);
					startActivity(intent);
				});
				break;
			case "completeInfo":
				actionView.setOnClickListener(v -> {
					Intent intent = new Intent(v.getContext(), PersonInfoEditActivity.class);
					// Unlike the other targets, this one is started for a result, with request
					// code 100.
					startActivityForResult(intent, 100);
				});
				break;
			case "setCarSeries":
				actionView.setOnClickListener(v -> CarTypeListActivity.start2(this, 3));
				break;
			default:
				actionView.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_task_detail;
	}

	@Override
	protected void initViews()
	{
		// Without the extra, the activity finishes and returns, so nothing below ever runs with a
		// null task.
		task = (TaskModel) getIntent().getSerializableExtra("tag_task_model");
		if (task == null)
		{
			finish();
			return;
		}
		setBackNavigation();
		getToolbar2().setTitle(task.getName());
		logoView = (ImageView) findViewById(R.id.task_icon_iv);
		nameView = (TextView) findViewById(R.id.task_name_tv);
		goldView = (TextView) findViewById(R.id.task_gold_tv);
		expView = (TextView) findViewById(R.id.task_exp_tv);
		progressView = (TextView) findViewById(R.id.task_progress_tv);
		remainView = (TextView) findViewById(R.id.task_progress_desc_tv);
		webView = (WebView) findViewById(R.id.task_web_view);
		actionView = findViewById(R.id.do_task_view);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
		completeIcon = (ImageView) findViewById(R.id.task_complete_iv);

		TaskWebViewClient taskWebViewClient = new TaskWebViewClient();
		webView.setWebViewClient(taskWebViewClient);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for the injected error-page script.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The loading bar is hidden from 80% progress on and shown again below that.
				if (newProgress >= 80)
				{
					loadingBar.setVisibility(View.GONE);
				} else
				{
					loadingBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		bindData();
	}

	/**
	 * Has no body; the action button uses the listener set in bindData.
	 */
	@Override
	public void onClick(View v)
	{

	}
}
