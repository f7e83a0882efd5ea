/*
 * Chat input bar with a text field, a hold-to-talk button, an emotion button, a send button and a
 * more button, sitting over a flipper that shows either the app grid or the emotion panel. Taps on
 * the buttons and the field all go through onClick to switchPanel, which keeps voice mode and the
 * two panels from showing together. Typing swaps the send button in for the emotion button. The
 * host calls bindActivity before the camera or album items are used, forwards results through
 * handleActivityResult, and calls release when done.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.ViewCompat;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.EmotionWithGifView;
import cn.branonex.dratetia.utils.PhotoTaker;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgView extends LinearLayout implements View.OnClickListener {
	private View rootView;

	/**
	 * Created by bindActivity and cleared by release; the camera and album grid items throw while
	 * it is null.
	 */
	private PhotoTaker photoTaker;

	private ImageView voiceToggleBtn, emotionBtn;
	private RichEditText inputEdit;
	public TextView voiceHoldBtn;
	private View moreBtn;
	public View sendBtn;
	private ViewFlipper panelFlipper;
	/** 表情 */
	private EmotionWithGifView emotionView;
	/** 其他选择 */
	private ChatOtherAppView appGrid;

	private ChatItemListener chatItemListener;
	private Activity activity;

	public ChatMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		ViewCompat.setFitsSystemWindows(this, true);
		// Inflated without a parent, so the XML root's layout params are ignored; the addView call
		// at the end of this method supplies full width and wrapped height instead.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_msg, null);
		voiceToggleBtn = (ImageView) rootView.findViewById(R.id.voice_button);
		inputEdit = (RichEditText) rootView.findViewById(R.id.message_et);
		moreBtn = rootView.findViewById(R.id.more_button);
		sendBtn = rootView.findViewById(R.id.send_btn);
		emotionBtn = (ImageView) rootView.findViewById(R.id.emot_button);
		voiceHoldBtn = (TextView) rootView.findViewById(R.id.voice_text);
		panelFlipper = (ViewFlipper) rootView.findViewById(R.id.tool_box_panel_ft);
		emotionView = (EmotionWithGifView) rootView.findViewById(R.id.emotion_view);
		appGrid = (ChatOtherAppView) rootView.findViewById(R.id.other);
		emotionView.setEmotionEditText(inputEdit);

		voiceHoldBtn.setVisibility(GONE);
		sendBtn.setVisibility(GONE);
		Drawable background = getResources().getDrawable(R.drawable.bg_replay_send_btn_pressed);
		// The selected state draws the pressed background, so the emotion button looks active
		// while switchPanel keeps it selected for the open emotion panel.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, background);
		stateListDrawable.addState(new int[] {}, getResources().getDrawable(R.drawable.selector_chat_panel_tool_box));
		emotionBtn.setImageDrawable(stateListDrawable);
		// The send button takes the emotion button's place whenever text exists, so its size is
		// copied from the emotion button on layout passes.
		emotionBtn.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					/** 已同步发送按钮尺寸的布局次数 */
					private int layoutCount;

					@Override
					public void onGlobalLayout() {
						// layoutCount runs from 0 through 10, so the size is copied on 11 passes
						// and the listener removes itself on the 12th call.
						if (layoutCount <= 10) {
							ViewGroup.LayoutParams layoutParams = sendBtn.getLayoutParams();
							layoutParams.width = emotionBtn.getWidth();
							layoutParams.height = emotionBtn.getHeight();
							sendBtn.setLayoutParams(layoutParams);

							layoutCount++;
						} else {
							emotionBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});

		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(
				R.drawable.bx_bg_task_list_color_pressed4));
		stateListDrawable.addState(new int[] {}, getResources().getDrawable(R.drawable.bx_bg_task_list_color4));
		voiceHoldBtn.setBackgroundDrawable(stateListDrawable);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bindListeners();
	}

	private void bindListeners() {
		voiceToggleBtn.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		emotionBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus is treated as a click, so onClick hides any open panel through
					// switchPanel(2), just as a tap would.
					v.performClick();
				}
			}
		});

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text shows send and hides the emotion button; emptying the field swaps them
				// back, and repeated calls in the same state do nothing.
				if (s.length() > 0) {
					setSendViewVisible(View.VISIBLE);
				} else {
					setSendViewVisible(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		appGrid.setPersonListener(new ChatOtherAppView.AppItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Positions follow the adapter order in ChatOtherAppView: 0 camera, 1 album, 2
				// location, 3 question.
				switch (position) {
				case 0:// 拍照
					// Camera and album need bindActivity first; without it the click throws
					// IllegalArgumentException instead of doing nothing.
					if (ChatMsgView.this.activity == null || photoTaker == null) {
						throw new IllegalArgumentException("还没初始化");
					}
					photoTaker.takePhoto();
					break;
				case 1:// 图片多选
					if (ChatMsgView.this.activity == null || photoTaker == null) {
						throw new IllegalArgumentException("还没初始化");
					}
					// Request code 101 is the one handleActivityResult checks before reading the
					// selected paths.
					MutilPhotoSelectActivity.start(ChatMsgView.this.activity, null, 101);
					break;
				case 2:// 位置
					if (chatItemListener != null) {
						chatItemListener.onLocationClick(view);
					}
					break;
				case 3:// 问答
					if (chatItemListener != null) {
						chatItemListener.onQuestionClick(view);
						// The event is logged only when a listener received the click.
						EventTracker.logEventWithValueDebug(view.getContext(), "333_GroupReply", "发问题图标的点击次数");
					}
					break;
				}
			}
		});
	}

	private void clearInput() {
		inputEdit.setText("");
	}

	private void setSendViewVisible(int visible) {
		// Send and emotion buttons are kept mutually exclusive; only a real transition changes
		// anything, and values other than VISIBLE and GONE are ignored.
		if (visible == View.VISIBLE && sendBtn.getVisibility() == View.GONE) {
			sendBtn.setVisibility(VISIBLE);
			emotionBtn.setVisibility(GONE);
		} else if (visible == View.GONE && sendBtn.getVisibility() == View.VISIBLE) {
			sendBtn.setVisibility(GONE);
			emotionBtn.setVisibility(VISIBLE);
		}
	}

	private void setVisibleVoiceBtn(int visible) {
		if (visible == View.VISIBLE && voiceHoldBtn.getVisibility() == View.GONE) {
			voiceHoldBtn.setVisibility(VISIBLE);
			inputEdit.setVisibility(GONE);
		} else if (visible == View.GONE && voiceHoldBtn.getVisibility() == View.VISIBLE) {
			voiceHoldBtn.setVisibility(GONE);
			inputEdit.setVisibility(VISIBLE);
		}
	}

	public boolean isPanelShown() {
		// True for either panel, since the more grid and the emotions share the one flipper.
		return panelFlipper.getVisibility() == VISIBLE;
	}

	protected void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		Logger.d("fitSystemWindows");
		// The top inset is zeroed so the bar is not padded below the status bar; the other insets
		// still go to the default handling, which pads the view for them.
		if (insets != null) {
			insets.top = 0;
			return super.fitSystemWindows(insets);
		}
		return super.fitSystemWindows(insets);
	}

	public RichEditText getEnterTextView() {
		return inputEdit;
	}

	public String getSendContent() {
		return inputEdit.getOriginalText().toString();
	}

	public android.text.Editable getSendContentEditable() {
		return inputEdit.getText();
	}

	@Override
	public void onClick(View v) {
		if (voiceToggleBtn == v) {
			switchPanel(1);
		} else if (inputEdit == v) {
			switchPanel(2);
		} else if (moreBtn == v) {
			switchPanel(3);
		} else if (emotionBtn == v) {
			switchPanel(4);
		} else if (sendBtn == v) {
			if (chatItemListener != null) {
				// The input is cleared only when the listener returns true, so a rejected send
				// leaves the text in the field.
				if (chatItemListener.onSendClick(v, getSendContent())) {
					clearInput();
				}
			}
		}
	}

	public void setOnChatItemClickListener(ChatItemListener chatItemListener) {
		this.chatItemListener = chatItemListener;
		if (emotionView != null) {
			emotionView.setOnChatItemClickListener(chatItemListener);
		}
	}

	public void release() {
		if (emotionView != null) {
			emotionView.release();
		}
		// After release, camera and album clicks throw until bindActivity is called again.
		chatItemListener = null;
		this.activity = null;
		this.photoTaker = null;
	}

    /**
     * Delegates to the grid; positions 0 to 2 keep their meaning, so the position switch in
     * bindListeners still matches.
     */
    public void removeQuestionItem() {
        appGrid.removeQuestionItem();
    }

	public interface ChatItemListener {
		void onEmojiPackClick(EmojiPackItem emojiPackItem);

		boolean onSendClick(View view, String msg);

		void onQuestionClick(View view);

		void onLocationClick(View view);

		void onPhotoPicked(String path);

		void onPhotosSelected(List<String> path);
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no field to take a window token from, the keyboard is toggled only when the input
		// method is accepting text; otherwise it is hidden from the field's window.
		if (null == inputEdit) {
			if (imm.isAcceptingText()) {
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
		} else {
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void bindActivity(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity 不能为空");
		}
		this.activity = activity;
		// Each bind builds a new taker for this activity; a picked photo's path reaches the
		// listener's onPhotoPicked, and the Uri is not passed on.
		photoTaker = new PhotoTaker(activity);
		photoTaker.setPathListener(new PhotoTaker.PathListener() {
			@Override
			public void onPicked(String path, Uri uri) {
				if (chatItemListener != null) {
					chatItemListener.onPhotoPicked(path);
				}
			}
		});
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the taker first, and that taker is the one bindActivity created.
		photoTaker.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 101 is the album request started from the grid; the paths come from the
			// tag_imgs_normal_list extra.
			if (requestCode == 101) {
				ArrayList<String> pathList = data.getStringArrayListExtra("tag_imgs_normal_list");
				if (chatItemListener != null) {
					chatItemListener.onPhotosSelected(pathList);
				}
			}
		}
	}

	private void switchPanel(int id) {
		switch (id) {
		case 1:// 录音
			// Selected means voice mode is on. Leaving it restores the field and brings back send
			// if text remains.
			if (voiceToggleBtn.isSelected()) {
				voiceToggleBtn.setImageResource(R.drawable.selector_chat_toggle_voice);
				voiceToggleBtn.setSelected(false);
				setVisibleVoiceBtn(View.GONE);
				if (inputEdit.getText().length() > 0) {
					setSendViewVisible(View.VISIBLE);
				}
			} else {
				// Entering voice mode hides the field, the send button and any panel, and clears
				// the more button's selected state.
				voiceToggleBtn.setImageResource(R.drawable.bx_chat_selector_toggle_keyboard);
				voiceToggleBtn.setSelected(true);
				setVisibleVoiceBtn(View.VISIBLE);
				moreBtn.setSelected(false);
				setSendViewVisible(View.GONE);
				panelFlipper.setVisibility(View.GONE);
				openKeyboard();
			}
			break;
		case 2:// 输入框
			hidePanel();
			openKeyboard();
			break;
		case 3:// 更多
			// Emotion is deselected first, so only one panel button stays selected.
			emotionBtn.setSelected(false);
			if (moreBtn.isSelected()) {
				panelFlipper.setVisibility(View.GONE);
				// Closing the grid shows send again when the field holds text.
				if (inputEdit.getText().length() > 0) {
					setSendViewVisible(View.VISIBLE);
				}
				moreBtn.setSelected(false);
			} else {
				hideKeyboard();
				voiceToggleBtn.setImageResource(R.drawable.selector_chat_toggle_voice);
				voiceToggleBtn.setSelected(false);
				setVisibleVoiceBtn(View.GONE);
				panelFlipper.setVisibility(View.VISIBLE);
				// Child 0 is shown for the more panel; the emotion case below shows child 1.
				panelFlipper.setDisplayedChild(0);
				moreBtn.setSelected(true);
			}
			break;
		case 4:// 表情
			moreBtn.setSelected(false);
			if (emotionBtn.isSelected()) {
				panelFlipper.setVisibility(View.GONE);
				emotionBtn.setSelected(false);
			} else {
				hideKeyboard();
				voiceToggleBtn.setImageResource(R.drawable.selector_chat_toggle_voice);
				voiceToggleBtn.setSelected(false);
				setVisibleVoiceBtn(View.GONE);
				panelFlipper.setVisibility(View.VISIBLE);
				panelFlipper.setDisplayedChild(1);
				emotionBtn.setSelected(true);
			}
			break;
		}
	}

	public void hidePanel() {
		// Closes whichever panel is open and clears both panel buttons, but leaves voice mode and
		// the send button as they are.
		panelFlipper.setVisibility(View.GONE);
		moreBtn.setSelected(false);
		emotionBtn.setSelected(false);
	}
}
