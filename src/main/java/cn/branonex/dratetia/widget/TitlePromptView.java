/*
 * Slide-in banner that starts INVISIBLE and shows a prompt. Its content is chosen by the
 * promptState attribute, read from index 0 of the TitlePrompt styleable with a default of 0. State
 * 0 inflates the network-exception layout and opens the system settings on click; any other value
 * adds no content. The shown flag makes show and hide do nothing when called twice in a row.
 * setShow sets the flag and cancels any running animation without changing visibility.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;

/**
 * 标题顶部警示
 */

public class TitlePromptView extends RelativeLayout{
	
	private Context context;
	private int promptState;
	private Animation showAnimation, hideAnimation;
	private boolean shown = false;

	/**
	 * Syncs the flag with a visibility set elsewhere; clearAnimation stops any slide still
	 * running.
	 */
	public void setShow(boolean shown) {
		this.shown = shown;
		clearAnimation();
	}
	
	public int getCurPromptState(){
		return promptState;
	}

	public TitlePromptView(Context context) {
		this(context, null);
	}

	public TitlePromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setVisibility(INVISIBLE);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitlePrompt);
		// Without the attribute the value is 0, so the banner defaults to the network-exception
		// prompt.
		promptState = ta.getInt(0, 0);
		ta.recycle();
		initPrompt();
	}

	private void initPrompt() {
		switch (promptState) {
		// 网络异常
		case 0:
			addPromptView(R.layout.title_prompt_network_exception);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(
							Settings.ACTION_SETTINGS));
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * @param resId 提示UI布局文件资源id
	 */
	private void addPromptView(int resId) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// With a null parent, the inflated root's layout_ attributes are not applied, and addView
		// gives it default RelativeLayout params.
		View view = mInflater.inflate(resId, null);
		addView(view);
	}

	/**
	 * 显示提示栏
	 */
	public void show() {
		if(!shown){
			showAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_in_top);
			startAnimation(showAnimation);
			// The animation starts before the view is made visible, so the first drawn frame is
			// already animated.
			setVisibility(VISIBLE);
			shown = true;
		}
	}

	/**
	 * 隐藏提示栏
	 */
	public void hide() {
		if(shown){
			hideAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_out_top);
			startAnimation(hideAnimation);
			// The parent still draws a child while it has an animation running, so the slide-out
			// plays even though the view is made invisible at once.
			setVisibility(INVISIBLE);
			shown = false;
		}
	}

}
