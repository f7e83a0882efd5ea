/*
 * Runs a dialog-style screen for writing a reply to a forum topic, with text, @mentions, photos
 * and a voice clip. The static launchers pack the ids into Intent extras, and initView reads them,
 * loads any stored draft and wires the editor and the image callbacks. When a ReplyToMeModel is
 * passed in, that reply is edited: images are uploaded one at a time, then the voice clip, then
 * ForumApi.sendReply is called and the result is posted on EventBus. Otherwise sending writes a
 * state-1 draft and starts ServiceSubmitTopic. When nothing was sent, finish() stores the input as
 * a state-32 draft and returns a summary to the caller.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.model.Config;
import com.android.volley.a.GsonHolder;
import com.android.volley.a.VolleyListener;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.UserInfo;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.model.forum.JsonReplyResult;
import cn.branonex.dratetia.model.forum.JsonToSubmitImg;
import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.utils.AtFriendUtils;
import cn.branonex.dratetia.ui.forum.utils.ForumTypeUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.ReplyMsgView;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.TakePhotoView;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.ImageEditPrefs;

import com.android.volley.u;
import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.UserMentionSpan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class SendTopicDialogActivity extends BaseActivity {
	private AtRichEditText contentEdit;
	private View sureBtn;
	private View cancelBtn;
	private TextView titleView;
	private ReplyMsgView replyMsgView;
	private View optionsView;
	private TextView imageCountView;
	private ViewFlipper viewFlipper;
	private TakePhotoView takePhotoView;
	
	/**
	 * When non-null the screen edits an existing reply, and each branch in the image callbacks,
	 * fillDraftContent, send, finish and onDestroy checks it first and takes the reply path
	 * instead of the draft path.
	 */
	private ReplyToMeModel replyModel;
	private String authId;
	private String topicId;
	private String quoteId;
	private String tipsMsg;
	/** 版块的名字 */
	private String forumName;
	/** 版块的id */
	private String forumId;
	/**
	 * 1 opens the voice panel and 2 the photo panel when the screen starts; any other value,
	 * including the default 0, leaves the text input.
	 */
	private int clickType;
	/**
	 * Defaults to 2 when the extra is absent. Value 6 lets an authId stand in for the topic id
	 * when saving, adds analytics events on send and adds the car card extras to the result in
	 * finish.
	 */
	private int sendTopicType;
	/**
	 * Row found by topicId and quoteId in the draft database, or null when none is stored; null
	 * makes send and finish insert a new draft instead of updating this one.
	 */
	private ForumDraftModel draft;
	/**
	 * Stored image rows of the draft, kept in the same order as the photo view items so that the
	 * index given to onImageRemoved picks the matching row.
	 */
	private List<ForumDraftModel.Image> draftImages;
	/**
	 * Images as the server knows them: remote urls copied as they are, or the value returned by an
	 * image upload. Built lazily by uploadImagesThenSubmit and passed to sendReply, so it stays
	 * null when the reply has no images.
	 */
	private List<TopicImageModel> uploadedImages;
	private boolean submitted;
	/**
	 * Images of the edited reply; only created in reply mode by fillDraftContent.
	 */
	private ArrayList<TopicImageModel> topicImages;
	/**
	 * Cursor into topicImages for the upload chain. It is never reset, so a retry after a failed
	 * upload resumes at the image that failed, and the images before it stay in uploadedImages.
	 */
	private int imageIndex = 0;
	
	/**
	 * No authId or send type extras are set, so initView reads authId as null and sendTopicType as
	 * 2. The result comes back to the fragment under requestCode.
	 */
	public static void startFromFragment(Fragment fragment, String forumId, String topicId, String forumName, String quoteId, String tipsMsg,int clickType, int requestCode) {
        Intent startIntent = new Intent(fragment.getActivity(), SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_quote_id", quoteId);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_send_dialog_click_type", clickType);
        startIntent.putExtra("tag_forum_id", forumId);
        fragment.startActivityForResult(startIntent, requestCode);
	}

    /**
     * Same as startFromFragment, plus the authId and send type that switch on the type-6
     * behaviour.
     */
    public static void startFromFragmentWithAuth(Fragment fragment, String forumId, String authId, String topicId, String forumName, String quoteId, String tipsMsg, int clickType, int sendTopicType, int requestCode) {
        Intent startIntent = new Intent(fragment.getActivity(), SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_auth_id", authId);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_quote_id", quoteId);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_send_dialog_click_type", clickType);
        startIntent.putExtra("tag_send_dialog_send_topic_type", sendTopicType);
        startIntent.putExtra("tag_forum_id", forumId);
        fragment.startActivityForResult(startIntent, requestCode);
    }

    public static void startFromActivityWithAuth(Activity fragment, String forumId, String authId, String topicId, String forumName, String quoteId, String tipsMsg, int clickType, int sendTopicType, int requestCode) {
        Intent startIntent = new Intent(fragment, SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_auth_id", authId);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_quote_id", quoteId);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_send_dialog_click_type", clickType);
        startIntent.putExtra("tag_send_dialog_send_topic_type", sendTopicType);
        startIntent.putExtra("tag_forum_id", forumId);
        fragment.startActivityForResult(startIntent, requestCode);
    }

	/**
	 * No forumId extra is set here, so forumId stays null and the @ member picker receives a null
	 * fid.
	 */
	public static void startFromActivity(Activity fragment, String topicId, String forumName, String quoteId, String tipsMsg, int clickType, int requestCode) {
        Intent startIntent = new Intent(fragment, SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_quote_id", quoteId);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_send_dialog_click_type", clickType);
        fragment.startActivityForResult(startIntent, requestCode);
	}

    /**
     * Started without a result, with clickType left at 0, so the text input is shown first.
     */
    public static void startFromContext(Context fragment, String forumId, String topicId, String forumName, String quoteId, String tipsMsg) {
        Intent startIntent = new Intent(fragment, SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_quote_id", quoteId);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_forum_id", forumId);
        fragment.startActivity(startIntent);
    }

    public static void startFromContextWithTips(Context fragment, String forumId, String topicId, String forumName,String tipsMsg) {
        Intent startIntent = new Intent(fragment, SendTopicDialogActivity.class);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_send_dialog_tips_msg", tipsMsg);
        startIntent.putExtra("tag_forum_id", forumId);
        fragment.startActivity(startIntent);
    }
    
    /**
     * Only launcher that enters reply mode. No quoteId is set, so the draft lookup in initView
     * runs with a null quote id.
     */
    public static void startFromContextWithReply(Context fragment, String forumId, String topicId, String forumName, ReplyToMeModel replyModel) {
        Intent startIntent = new Intent(fragment, SendTopicDialogActivity.class);
        startIntent.putExtra("tag_forum_id", forumId);
        startIntent.putExtra("tag_send_dialog_topics", topicId);
        startIntent.putExtra("tag_send_dialog_forum_name", forumName);
        startIntent.putExtra("tag_reply_model", replyModel);
        fragment.startActivity(startIntent);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activit_dialog_reply;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		// Reads every extra, loads the draft, then wires the views. bindEditorViews has to run
		// before the listeners and fillDraftContent, because it assigns imageCountView and
		// takePhotoView, which they use.
		Intent intent = getIntent();
        authId = intent.getStringExtra("tag_send_dialog_auth_id");
		topicId = intent.getStringExtra("tag_send_dialog_topics");
		quoteId = intent.getStringExtra("tag_send_dialog_quote_id");
		tipsMsg = intent.getStringExtra("tag_send_dialog_tips_msg");
		forumName = getIntent().getStringExtra("tag_send_dialog_forum_name");
		forumId = intent.getStringExtra("tag_forum_id");
		clickType = intent.getIntExtra("tag_send_dialog_click_type", 0);
		sendTopicType = getIntent().getIntExtra("tag_send_dialog_send_topic_type", 2);
    	// The parcelable is only present when the launcher was startFromContextWithReply.
    	replyModel = (ReplyToMeModel) getIntent().getExtras().getParcelable("tag_reply_model");
    	draft = AppInitializer.getDraftDb().queryDraft(topicId, quoteId);
		
    	cancelBtn = findViewById(R.id.cance_btn);
		sureBtn = findViewById(R.id.sure_btn);
		titleView = (TextView)findViewById(R.id.lc_tv);
		contentEdit = (AtRichEditText) findViewById(R.id.reply_content_tv);
        replyMsgView = (ReplyMsgView) findViewById(R.id.reply_msg_view);
		
		bindEditorViews();
	    contentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the editor restores the focus that clickType 1 or 2 turned off below.
				contentEdit.setFocusable(true);
				replyMsgView.onInputClick(v);
				showKeyboard();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				send(topicId);
			}
		});
		
		// Keeps topicImages (reply mode) or the draft's image rows (draft mode) in step with the
		// photo view, and keeps the count badge in step with its size.
		replyMsgView.takePhotoView.setChangeListener(new TakePhotoView.ImageChangeListener() {
			
			@Override
			public void onImagesReplaced(int size, List<TopicImageModel> items) {
				// A null or empty list changes nothing stored. Otherwise, in draft mode, every
				// stored image row of the draft is deleted and the new items are inserted, and the
				// returned rows become draftImages.
				if (items == null || items.size() == 0) {
					
				} else {
					if (replyModel != null) {
						topicImages.clear();
						if (topicImages != null) {
							topicImages.addAll(items);
						}
					} else if (draft != null) {
						AppInitializer.getDraftDb().deleteImages(draft.getDid());
						draftImages.clear();
						List<ForumDraftModel.Image> list = AppInitializer.getDraftDb().insertImages(items, draft.getDid());
						draftImages.addAll(list);
					}
				}
				// Size 0 hides the badge; size 3 shows "3".
				if (size == 0) {
					imageCountView.setVisibility(View.GONE);
				} else {
					imageCountView.setText(String.valueOf(size));
					imageCountView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onImageRemoved(int size, int index) {
				// The removed index is applied only when it is inside the list. In draft mode the
				// database row is deleted only if it has an image id, but the list entry is
				// removed either way.
				if (replyModel != null) {
					if (topicImages == null) {
						return;
					}
					if (index < topicImages.size()) {
						topicImages.remove(index);
					}
				} else if (draft != null) {
					if (draftImages == null) {
						return;
					}
					if (index < draftImages.size()) {
						ForumDraftModel.Image image = draftImages.get(index);
						if (image.getImageId() != null) {
							AppInitializer.getDraftDb().deleteImage(image.getImageId());
						}
						draftImages.remove(index);
					}
				}
				
				// Size 0 uses INVISIBLE rather than GONE. While photoButton is selected the badge
				// visibility is left unchanged, but its text is updated in every case.
				if (size == 0) {
					imageCountView.setVisibility(View.INVISIBLE);
				} else if (!replyMsgView.photoButton.isSelected()) {
					imageCountView.setVisibility(View.VISIBLE);
				}
				imageCountView.setText(String.valueOf(size));
			}
			
			@Override
			public void onImageAdded(int size, TopicImageModel model) {
				
				// In draft mode a new row with state 0 is built from the url and description, and
				// it is added to draftImages only when insertImage returns true.
				if (replyModel != null) {
					topicImages.add(model);
				} else if (draft != null) {
					ForumDraftModel.Image image = new ForumDraftModel.Image();
					image.setImageUrl(model.getUrl());
					image.setImageDraftId(draft.getDid());
					image.setImageState(0);
					image.setImageDescribe(model.getDescribe());
					if (AppInitializer.getDraftDb().insertImage(image, null)) {
						draftImages.add(image);
					}
				}
				
				if (size == 0) {
					imageCountView.setVisibility(View.GONE);
				} else {
					imageCountView.setText(String.valueOf(size));
					imageCountView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Opens the requested panel by simulating a button click and turns off editor focus so the
		// keyboard stays closed. Other values leave the default input.
		switch (clickType) {
		case 1:
			replyMsgView.voiceButton.performClick();
			contentEdit.setFocusable(false);
			break;
		case 2:
			replyMsgView.photoButton.performClick();
			contentEdit.setFocusable(false);
			break;
		}
	
		// Runs after the panel switch, so restored text and images land in a screen already in its
		// start mode.
		fillDraftContent();
		
		contentEdit.setOnAtListener(new AtRichEditText.OnAtListener() {
			
			@Override
			public void onAtCountChanged(int count) {
				// Shows the mention count on the toolbar badge, e.g. "2" for two mentions, and
				// hides it at zero.
				if (count > 0) {
					replyMsgView.atCountView.setVisibility(View.VISIBLE);
					replyMsgView.atCountView.setText(count + "");
				} else {
					replyMsgView.atCountView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onAtClick() {
				// The chosen member does not come back through onActivityResult. It arrives as the
				// broadcast handled in handleBroadcast, which inserts the mention.
				Intent intent = new Intent(SendTopicDialogActivity.this, AtMemberActivity.class);
				intent.putExtra("fid", forumId);
				startActivity(intent);
				Analytics.onEvent(SendTopicDialogActivity.this, "325_dratetia_at_count_in_reply");
				Analytics.onEvent(SendTopicDialogActivity.this, "325_dratetia_at_use_count");
			}

			@Override
			public void onAtAdded(String name) {
				// Records the name first, then enforces the limit; a name over the limit stays in
				// the history even though the mention is removed.
				saveAtHistory(name);
				checkAtCountExceeded();
			}
		});
		
		// The toolbar @ button opens the same picker, without the two analytics events.
		replyMsgView.setAtListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendTopicDialogActivity.this, AtMemberActivity.class);
				intent.putExtra("fid", forumId);
				startActivity(intent);
			}
		});
	}
	
	// 最近@过的名字放在最前面, 最多保留5个
	private void saveAtHistory(String name) {
		// The history is kept as a JSON array string in the account storage.
		Gson gson = GsonHolder.getGson();
		String history = AccountUtils.getAtHistory(this);
		ArrayList<String> list;
		
		if (TextUtils.isEmpty(history)) {
			list = new ArrayList<String>();
			list.add(name);
		} else {
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			list = gson.fromJson(history, type);
			// Index 0 leaves the list unchanged, a positive index moves the name to the front, and
			// -1 adds it at the front. For example ["a","b","c"] with "c" becomes ["c","a","b"].
			int index = list.indexOf(name);
			
			if (index > 0) {
				list.remove(index);
				list.add(0, name);
			} else if (index < 0){
				list.add(0, name);
			}
			
			// Keeps the first five entries, dropping the oldest at the tail; adding a new name to
			// five stored names gives six, and the sixth is dropped.
			if (list.size() > 5) {
				List<String> temp = new ArrayList<String>();
				for (String i : list) {
					temp.add(i);
					if (temp.size() == 5) {
						break;
					}
				}
				list.clear();
				list.addAll(temp);
			}
		}
		
		AccountUtils.saveAtHistory(this, gson.toJson(list));
	}
	
	private boolean checkAtCountExceeded() {
		Config config = AppInitializer.getConfig();
		// With no config there is no limit. With a limit of 10, the 11th mention shows the toast
		// and removeLastAt takes it out again.
		if (config != null && contentEdit.getAtCount() > config.getAt_max_num()) {
			ToastUtils.show(SendTopicDialogActivity.this, "最多只能@" + config.getAt_max_num() + "个车友");
			contentEdit.removeLastAt();
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean shouldRegisterReceiver(IntentFilter filter) {
		// Adds the action sent when a member is picked, so that handleBroadcast receives it.
		filter.addAction("action_at_some_one_sueccess");
		return true;
	}
	
	@Override
	protected void handleBroadcast(Intent intent) {
		if ("action_at_some_one_sueccess".equals(intent.getAction())) {
			// The user is read from an extra keyed by the action name itself, and only a UserInfo
			// is inserted, as a mention built from its uid and nick.
			if (intent.getParcelableExtra("action_at_some_one_sueccess") instanceof UserInfo) {
				UserInfo user = intent.getParcelableExtra("action_at_some_one_sueccess");
				RichLinkModel model = new RichLinkModel();
				model.setId(user.getUid());
				model.setName(user.getNick());
				contentEdit.insertAt(model);
			}
		}
	}

	private void bindEditorViews() {
		// Copies the sub-views of ReplyMsgView into fields used by the callbacks, by clearInputs
		// and by finish.
		replyMsgView.activity = this;
		optionsView = replyMsgView.moreButton;
		imageCountView = replyMsgView.imageCountView;
		viewFlipper = replyMsgView.viewFlipper;
		takePhotoView = replyMsgView.takePhotoView;
		takePhotoView.setStartObject(this);

		replyMsgView.setEditTextForEmotion(contentEdit);

        // The keyboard request is posted 500 ms later on a Handler instead of being made at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(contentEdit, 0);
            }
        }, 500);
		
		// Shows the caller's tips text as the title, falling back to "回复".
		if (tipsMsg != null) {
			titleView.setText(tipsMsg);
		} else {
			titleView.setText("回复");
		}
	}

	private void fillDraftContent() {
		// Reply mode takes precedence, so a stored draft is never loaded while a reply is being
		// edited.
		if (replyModel != null) {
			contentEdit.setText(NumberUtils.formatContent(replyModel.getContent()));

            // Mentions are restored only when the text is non-empty and mention data exists. A
            // reply's data is parsed by AtFriendUtils, while a draft stores a JSON map written by
            // fillDraft through Gson.
            if (!TextUtils.isEmpty(contentEdit.getText().toString())
                    && !TextUtils.isEmpty(replyModel.getAt_friend())) {
                contentEdit.setAtFriends(AtFriendUtils.parse(replyModel.getAt_friend()));
            }
			
			// reset images
			topicImages = new ArrayList<TopicImageModel>();
			List<ImageModel> img = replyModel.getImg();
			if (img != null && img.size() != 0) {
				for (ImageModel model : img) {
					if (model != null) {
						topicImages.add(new TopicImageModel(model.getUrl(), model.getDescription()));
					}
				}
			}
			// Items are added to the photo view list directly rather than through addImage, so
			// after this topicImages and the photo view hold the same entries in the same order.
			if (topicImages.size() != 0) {
                imageCountView.setVisibility(View.VISIBLE);
                imageCountView.setText(String.valueOf(topicImages.size()));
                replyMsgView.takePhotoView.getItems().addAll(topicImages);
            }

			if (replyModel.getMedia() != null) {
				String url = replyModel.getMedia().getUrl();
				if (!TextUtils.isEmpty(url)) {
					// The server gives the clip length as a string, which is parsed to a number of
					// seconds.
					replyMsgView.voiceView.setVoice(NumberUtils.parseInt(replyModel.getMedia().getSound_time()), url);
				}
			}
		} else if (draft != null) {
			contentEdit.setText(NumberUtils.formatContent(draft.getContent()));

			if (!TextUtils.isEmpty(contentEdit.getText().toString())
                    && !TextUtils.isEmpty(draft.getAt_friend())) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> map = GsonHolder.getGson().fromJson(draft.getAt_friend(), type);
				contentEdit.setAtFriends(map);
            }

			String voicePath = draft.getVoicePath();
			if (!TextUtils.isEmpty(voicePath)) {
				replyMsgView.voiceView.setVoice(draft.getVoiceSec(), voicePath);
			}

			// Loads the stored rows and mirrors each one, in order, into the photo view, which
			// sets up the index alignment that onImageRemoved relies on.
			draftImages = AppInitializer.getDraftDb().queryImages(draft.getDid());
			if (draftImages != null && draftImages.size() != 0) {
				imageCountView.setVisibility(View.VISIBLE);
				imageCountView.setText(String.valueOf(draftImages.size()));
				for (int i = 0; i < draftImages.size(); i++) {
					replyMsgView.takePhotoView.getItems().add(new TopicImageModel(draftImages.get(i).getImageUrl(), draftImages.get(i).getImageDescribe()));
				}
			}
		}
	}
	
	/**
	 * Checks login, then takes the reply path or the draft path. The sure button passes the
	 * topicId field as the parameter.
	 */
	public void send(String topicId) {
	    
	    if (!LoginChecker.getInstance().checkLogin((Context) this)) {
	        // 需要登录
	        return;
	    }
	    
		if (replyModel != null) {
			checkAndSubmitReply();
		} else {
			// Type 6 accepts the field or the parameter being non-empty. Other types check only
			// the parameter for null, so an empty string passes.
			if (sendTopicType == 6){
				if (!TextUtils.isEmpty(this.topicId) || !TextUtils.isEmpty(topicId)) {
				} else {
					ToastUtils.show(this, "发送失败,请稍后重试");
					return;
				}
			} else {
				if (topicId != null) {
				} else {
					ToastUtils.show(this, "发送失败,请稍后重试");
					return;
				}
			}
			
			String content = contentEdit.getOriginalText().toString();
			// checkContent receives the text, the image uris and the voice data; a false result
			// stops the send.
			if (!ForumTypeUtils.checkContent(getBaseContext(), content, takePhotoView.getImgUris(), replyMsgView.voiceView.getMediaData())) {
				return;
			}

			// Set before the save so that finish() does not write a second, state-32 draft over
			// the state-1 draft stored here. A refused send leaves it unset, so closing keeps the input.
			submitted = true;
			if (draft == null) {
				saveDraft(1);
			} else {
				updateDraft(draft, 1);
			}
			
			// tipsMsg is dereferenced here, so a type-6 caller has to pass a tips message.
			if (sendTopicType == 6) {
				if (tipsMsg.contains("留言")) {
    				Analytics.onEvent(this, "326_car_user_common_click", "留言");
				} else if (tipsMsg.contains("回复")) {
    				Analytics.onEvent(this, "326_car_user_common_click", "回复");
				}
			}
			
			Analytics.onMonitorEvent(this, "dcchamonitor", "dcclpost");
			// The service is started without extras after the state-1 draft is written. The inputs
			// are then cleared, and finish sees submitted set and stores nothing more.
			startService(new Intent(this, ServiceSubmitTopic.class));
			clearInputs();
			finish();
		}
	}
	
	/**
	 * Repeats the login check, then requires a non-null topicId and valid content before starting
	 * the upload chain.
	 */
	private void checkAndSubmitReply() {
	    if (!LoginChecker.getInstance().checkLogin((Context) this)) {
	        // 需要登录
	        return;
	    }
		// 检查回复的主题id
		if (topicId != null) {
		} else {
			ToastUtils.show(this, "发送失败,请稍后重试");
			return;
		}
		
		// 检查输入的内容
		String content = contentEdit.getOriginalText().toString();
		if (!ForumTypeUtils.checkContent(getBaseContext(), content, takePhotoView.getImgUris(), replyMsgView.voiceView.getMediaData())) {
			return;
		}

		// 校验通过
		uploadImagesThenSubmit();
	}

	private void submitReply(String path) {
		// 提交到论坛服务器
		String voiceFlag = replyMsgView.voiceStateView.getText().toString();
		if (replyModel.getMedia() != null && TextUtils.equals(voiceFlag, "0")) {
			voiceFlag = "1";
		} else {
			voiceFlag = "0";
		}
		
		String atUsers = GsonHolder.getGson().toJson(contentEdit.getAtFriend());
		String postContent = contentEdit.getOriginalText().toString();
		// Sends against the reply's pid. uploadedImages is null when there were no images, and
		// path is the uploaded voice file or null.
		ForumApi.sendReply(this, topicId, replyModel.getPid(), forumId, voiceFlag, uploadedImages, path, postContent, atUsers, new VolleyListener<JsonReplyResult>() {
			
			@Override
			public void a(JsonReplyResult result) {
				// Results that arrive after the screen started finishing are dropped.
				if (isFinishing()) {
					return;
				}
				
				if (result == null) {
					tipDialog.showFail("网络错误");
				} else if (result.getCode() == 1) {
					ReplyToMeModel changeReplyResult = result.getData().getPost().get(0);
					Bundle bundle = new Bundle();
					bundle.putParcelable("change_reply_model", changeReplyResult);
					EventBus.getDefault().post(new BusEvent().setType(3007).setData(bundle));
					clearInputs();
					finish();
				} else{
					tipDialog.showFail(result.getMsg());
				}
			}
				
			@Override
			public void a(u error) {
				tipDialog.showFail("网络错误");
			}
		});
		
	}

	private void uploadImagesThenSubmit() {
		tipDialog.showLoading("提交中..");
		if (topicImages == null || topicImages.size() == 0) {
			Media mediaData = replyMsgView.voiceView.getMediaData();
			if (mediaData != null) {
				uploadVoice(mediaData.getVoiceTime(), mediaData.getUrl());
			} else {
				submitReply(null);
			}
		} else {
			if (imageIndex >= topicImages.size()) {
				Media mediaData = replyMsgView.voiceView.getMediaData();
				if (mediaData != null) {
					uploadVoice(mediaData.getVoiceTime(), mediaData.getUrl());
				} else {
					submitReply(null);
				}
			} else {
				final String url = topicImages.get(imageIndex).getUrl();
				final String describe = topicImages.get(imageIndex).getDescribe();
				if (url.startsWith("http://") || url.startsWith("https://")) {
					if (uploadedImages == null) {
						uploadedImages = new ArrayList<TopicImageModel>();
					}
					imageIndex++;
					TopicImageModel imageModel = new TopicImageModel(url,describe);
					uploadedImages.add(imageModel);
					uploadImagesThenSubmit();
				} else {
					InputStream inputStream = BitmapUtils2.openStream(this, url);
					// Type 2 for a single image and 3 for several. The list is non-empty in this
					// branch, so 0 is not sent.
					int type = 0;
					if (topicImages.size() == 1) {
						type = 2;
					} else if (topicImages.size() > 1) {
						type = 3;
					}
					
					ForumApi.uploadImage(inputStream, new VolleyListener<JsonToSubmitImg>() {
						
						@Override
						public void a(JsonToSubmitImg result) {
							// Success here is code 0, unlike the 1 used by sendReply. With empty
							// data the index still advances, so that image is left out of the
							// reply.
							if (result.getCode() == 0) {
								Map<String,String> data = result.getData();
								if (data != null && data.size() != 0) {
									if (uploadedImages == null) {
										uploadedImages = new ArrayList<TopicImageModel>();
									}
									String value = data.get("temp");
									TopicImageModel imageModel = new TopicImageModel(value, describe);
									uploadedImages.add(imageModel);
								}
								imageIndex++;
								uploadImagesThenSubmit();
							} else {
								// On failure imageIndex stays on this image, so the next attempt
								// uploads it again.
								tipDialog.showFail(result.getMsg(), false);
							}
						}
						
						@Override
						public void a(u error) {
							// A network error only closes the loading dialog, with no message.
							tipDialog.dismiss();
						}
					}, "temp", type);
				}
			}
		} 
	}
	
	private void uploadVoice(long sec, String path) {
		File file = new File(path);
		// The file is checked before the upload; both exception paths below show the same
		// not-found message.
		if (!file.exists()) {
			tipDialog.showFail("音频文件没有找到", false);
		} else {
			try {
				ForumApi.uploadVoice(sec, file, new JsonHttpCallback() {
					@Override
					public void onSuccess(Object jsonBase) {
						handleVoiceResult((JsonToUpLoadVoice) jsonBase);
					}
					
					public void handleVoiceResult(JsonToUpLoadVoice jsonBase) {
						// Code 0 passes the server-side file path on to submitReply as the voice
						// path.
						if (jsonBase.getCode() == 0) {
							String path = jsonBase.getData().getFile();
							submitReply(path);
						} else {
							tipDialog.showFail(jsonBase.getMsg(), false);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
						tipDialog.dismiss();
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				tipDialog.showFail("音频文件没有找到", false);
			} catch (Exception e) {
				tipDialog.showFail("音频文件没有找到", false);
			}
		}
	}
	
	private void saveDraft(int state) {
		// Type 6 needs topicId or authId to be non-empty; other types need a non-null topicId.
		// Otherwise a toast is shown and nothing is stored.
		if (sendTopicType == 6) {
			if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(authId)) {
				ToastUtils.show(this, "发送失败,请稍后重试");
				return;
			}
		} else {
			if (topicId != null) {
			} else {
				ToastUtils.show(this, "发送失败,请稍后重试");
				return;
			}
		}
		
		ForumDraftModel draft = new ForumDraftModel();
		fillDraft(draft, state);
		AppInitializer.getDraftDb().insertDraft(draft);
	}
	
	private void updateDraft(ForumDraftModel draft, int state) {
		// Rewrites the loaded draft in place with the current input and the given state.
		fillDraft(draft, state);
		AppInitializer.getDraftDb().updateDraft(draft);
	}
	
	private void fillDraft(ForumDraftModel draft, int state) {
		// The content is trimmed, and when the last mention span ends at the very end of the
		// editor text a space is appended: "hi @bob" becomes "hi @bob ".
		if (draft != null) {
			String postContent = contentEdit.getOriginalText().toString();
			
			if (!TextUtils.isEmpty(postContent)) {
				postContent = postContent.trim();
				
				Editable editable = contentEdit.getText();
				UserMentionSpan[] spans = editable.getSpans(0, editable.length(), UserMentionSpan.class);
				
				if (spans.length != 0) {
					UserMentionSpan span = spans[spans.length - 1];
					if (editable.getSpanEnd(span) == editable.length()) {
						postContent += " ";
					}
				}
			}
			draft.setContent(postContent);
			draft.setAt_friend(GsonHolder.getGson().toJson(contentEdit.getAtFriend())); 
			// Stamps the time in milliseconds, the account uid and the send type, so the stored
			// row carries everything needed to send it again.
			draft.setCtime(System.currentTimeMillis());
			draft.setAuthId(authId);
			draft.setTid(topicId);
			draft.setImgPath(takePhotoView.getItems());
			// The quote is stored only when a quote id was passed, parsed to an int.
			if (quoteId != null) {
				draft.setQuote(NumberUtils.parseInt(quoteId));
			}
			Media mediaData = replyMsgView.voiceView.getMediaData();
			if (mediaData != null) {
				draft.setVoicePath(mediaData.getUrl());
				draft.setVoiceSec(mediaData.getVoiceTime());
			}

			draft.setBname(forumName);
			draft.setState(state);
			draft.setStype(sendTopicType);
			draft.setUid(AccountUtils.getUid(this));
		}
	}

	@Override
	public void finish() {
		// In reply mode nothing is ever stored as a draft, so a closed edit is discarded.
		if (replyModel != null) {
			submitted = true;
		}
		// Unsent input becomes a state-32 draft, and the caller gets a voice flag of 0 or 1, the
		// photo count and the text. For type 6 the car card draft id is added unless the query
		// returns -1.
		if (!submitted) {
			if (draft != null) {
				updateDraft(draft, 32);
			} else {
				saveDraft(32);
			}
			
			Intent intent = new Intent();
			if (replyMsgView.voiceView.getMediaData() != null) {
				intent.putExtra("result_tag_voice_num", 1);
			} else {
				intent.putExtra("result_tag_voice_num", 0);
			}
			intent.putExtra("result_tag_camera_num", takePhotoView.getImgUris().size());
			intent.putExtra("result_tag_content", contentEdit.getOriginalText().toString());
			if (sendTopicType == 6) {
				int docId = AppInitializer.getDraftDb().queryCarCardDraftId(authId);
				if (-1 != docId) {
					intent.putExtra("result_tag_car_card_draft_id", docId);
				}
			}
			setResult(RESULT_OK, intent);
		} else if (sendTopicType == 6) {
			Intent intent = new Intent();
			intent.putExtra("result_tag_car_card_reply_start", true);
			setResult(RESULT_OK, intent);
		}
		
		super.finish();
		overridePendingTransition(R.anim.activity_nothing, R.anim.slide_out_bottom);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the photo view first. Request 103 with a non-empty
		// "extrs_ret" clears ImageEditPrefs and adds that image; otherwise a non-empty pack id is
		// saved.
		replyMsgView.takePhotoView.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK){
            if(requestCode == 103){
                String ret = data.getStringExtra("extrs_ret");
                String emojPackId = data.getStringExtra("extrs_ret_no_confirm");
                if(StringUtils.isNotEmpty(ret)){
                    ImageEditPrefs.clear(this);
                    replyMsgView.takePhotoView.addImage(ret);
                }else if(StringUtils.isNotEmpty(emojPackId)){
                    ImageEditPrefs.save(this, emojPackId);
                }
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		// Releases the editor widgets; in reply mode the inputs are cleared once more.
		if (replyMsgView != null) {
			replyMsgView.release();
		}
		if (contentEdit != null) {
			contentEdit.release();
		}
		
		if (replyModel != null) {
			clearInputs();
		}
		super.onDestroy();
	}
	
	/**
	 * Resets the text, the option button, the panel, the keyboard, the badge and the photo items.
	 * It runs after a send and, in reply mode, on destroy, so each field is checked for null
	 * first.
	 */
	private void clearInputs() {
		if (contentEdit != null) {
			contentEdit.setText("");
		}
		if (optionsView != null) {
			optionsView.setSelected(false);
		}
		if (viewFlipper != null) {
			viewFlipper.setVisibility(View.GONE);
		}
		hideKeyboard();
		if (imageCountView != null) {
			imageCountView.setVisibility(View.GONE);
		}
		if (takePhotoView != null) {
			takePhotoView.clear();
		}
	}

}
