/*
 * Composes a group notification for the forum whose id arrives in the "extra_fid" intent extra. It
 * restores a per-forum draft from ForumGroupMessagePrefs on start and saves it again in finish
 * unless a send has succeeded. Recipients come back from ChooseForumMemberListActivity, and a
 * cropped photo and a link can be attached. Tapping toolbar item 1 validates input, disables the
 * item and shows the progress dialog. A set photo is uploaded first and its returned temp id
 * passed to sendMessage; otherwise sendMessage runs directly. Every failure path re-enables the
 * item and dismisses the dialog.
 */
package cn.branonex.dratetia.ui.forum.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.ForumGroupMessagePrefs;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群消息
 */
public class SendGroupMsgActivity extends BaseActivity {
	private View menuBar;
	private TextView typeText;
	private View memberSelectView;
	private EditText contentEdit;
	private EditText urlEdit;
	private ImageView photoView;

	private PhotoTaker photoTaker;
	private ProgressDialog progressDialog;

	/**
	 * -1 means no recipient chosen and is rejected by checkInput; 2 is labelled as all members and
	 * 1 as some members, for which uids is also sent.
	 */
	private int receiverType = -1;
	/**
	 * Uid list as returned by the member chooser, passed back unchanged; sendMessage includes it
	 * only when the type is 1.
	 */
	private String uids;
	/**
	 * Local path of the attached image, from the crop callback or the restored draft; null means
	 * nothing is uploaded.
	 */
	private String photoPath;

    /** 草稿 **/
    private boolean needSaveDraft = true;
	
	/**
	 * Keys the stored draft and is sent with the notification.
	 */
	private String forumId;

	@Override
	protected int getLayoutId() {
		return R.layout.ac_group_msg;
	}

	@Override
	protected void initViews() {
		// Must be read before fillData, because the draft is looked up per forum id.
		forumId = getIntent().getStringExtra("extra_fid");
		initMenu();
		
		findViews();
		fillData();
		initListeners();
		
		// ProgressDialog.THEME_HOLO_LIGHT exists from API 11, so older platforms use the default
		// constructor.
		if (Build.VERSION.SDK_INT >= 11) {
		    progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		} else {
		    progressDialog = new ProgressDialog(this);
		}
		// Not cancelable, so the dialog stays until a callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("");
	}
	
	private void initMenu() {
		getToolbar2().setTitle("");
		setBackNavigation();

        // Adds a text item with id 1, the id the listener and every re-enable call look up.
        ToolbarHelper
                .addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		            @Override
		            public boolean onMenuItemClick(MenuItem menuItem) {
		                if (menuItem.getItemId() == 1) {
		                    // checkInput shows its own toast when it rejects the input.
		                    if (checkInput()) {
		                        progressDialog.show();
		                        // Disabled while a request is in flight so a second tap cannot
		                        // send twice.
		                        getToolbar2().getMenu().findItem(1).setEnabled(false);
		                        if (photoPath != null) {
		                            try {
		                                // The image is uploaded first; the server replies with a
		                                // temp id that becomes the img field of the notification.
		                                ApiHelper.uploadImage(new File(photoPath), new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
		                                    @Override
		                                    public void onResponse(Call<JsonGlobalResult<ImageUploadResultModel>> call, Response<JsonGlobalResult<ImageUploadResultModel>> response) {
		                                        JsonGlobalResult<ImageUploadResultModel> result = response.body();
		                                        // A null body is treated like a network failure.
		                                        if (result == null) {
		                                            onFailure(call, null);
		                                            return;
		                                        }
		                                        // Upload success is code 0, whereas sendForumNotify
		                                        // reports success as code 1.
		                                        if (result.getCode() == 0) {
		                                            String id = result.getData().getTemp();
		                                            // A non-null img makes sendMessage skip showing the
		                                            // dialog, which is dismissed right after this call.
		                                            sendMessage(receiverType, contentEdit.getText().toString(), uids, urlEdit.getText().toString(), id);
		                                            progressDialog.dismiss();
		                                        } else {
		                                            getToolbar2().getMenu().findItem(1).setEnabled(true);
		                                            String errorMsg = result.getMsg();
		                                            ToastUtils.showShortToast(SendGroupMsgActivity.this, errorMsg);
		                                            progressDialog.dismiss();
		                                        }
		                                    }
		
		                                    @Override
		                                    public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {
		                                        getToolbar2().getMenu().findItem(1).setEnabled(true);
		                                        ToastUtils.showShortToast(SendGroupMsgActivity.this, "");
		                                        progressDialog.dismiss();
		                                    }
		                                }, "temp", 2);
		                            } catch (Exception e) {
		                                getToolbar2().getMenu().findItem(1).setEnabled(true);
		                                ToastUtils.showShortToast(SendGroupMsgActivity.this, "图片文件未找到，请重新设置");
		                                progressDialog.dismiss();
		                            }
		                        } else {
		                    		// The dialog was already shown above; sendMessage calls show
		                    		// again for this null-image path.
		                    		sendMessage(receiverType, contentEdit.getText().toString(), uids, urlEdit.getText().toString(), null);
		                        }
		                    }
		                }
		                // Returning false leaves the click unconsumed.
		                return false;
		            }
		        });
	}
	
	private void findViews() {
		photoTaker = new PhotoTaker(this);
		// Crops picked or taken photos to 440 by 240.
		photoTaker.setCropSize(440, 240);
		
		menuBar = findViewById(R.id.dratetia_group_menu_photo);
		memberSelectView = findViewById(R.id.settings_select_member_layout);
		contentEdit = (EditText) findViewById(R.id.dratetia_group_content);
		urlEdit = (EditText) findViewById(R.id.dratetia_group_menu_url);
		photoView = (ImageView) findViewById(R.id.dratetia_group_photo);
		// Hidden until fillData restores a draft image or the crop listener delivers one.
		photoView.setVisibility(View.GONE);
		typeText = (TextView) findViewById(R.id.settings_select_member_value);
	}
	
	private void fillData() {
		String content = ForumGroupMessagePrefs.getForumGroupContent(this, forumId);
		// The type is stored as a string (finish saves receiverType + "") and parsed back with -1
		// as the default.
		receiverType = TextFormatUtils.parseIntOrDefault(ForumGroupMessagePrefs.getForumGroupType(this, forumId), -1);
		uids = ForumGroupMessagePrefs.getForumGroupUids(this, forumId);
		photoPath = ForumGroupMessagePrefs.getForumGroupImage(this, forumId);
		String url = ForumGroupMessagePrefs.getForumGroupLink(this, forumId);
		
		contentEdit.setText(content);
		urlEdit.setText(url);
		if (receiverType == 2) {
			typeText.setText("全体车轮会成员");
		} else if (receiverType == 1) {
			typeText.setText("部分车轮会成员");
		} else {
			typeText.setText("");
		}
		
		// If decoding throws, photoPath is cleared so the send path skips the upload.
		if (!TextUtils.isEmpty(photoPath)) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// False decodes the full bitmap instead of only its dimensions.
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opts);
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(bitmap);
			} catch (Exception e) {
				photoPath = null;
			}
		}
	}
	
	private boolean checkInput() {
		if (receiverType == -1) {
			ToastUtils.showShortToast(this, "请选择接收会员");
			return false;
		}
		Editable editable = contentEdit.getText();
		if (editable != null) {
			// The lower bound counts Java chars, the upper bound uses StringUtils.getCharWidth;
			// e.g. nine characters fail the first test. A null Editable skips the check.
			if (editable.length() < 10 || StringUtils.getCharWidth(editable.toString()) > 150) {
				ToastUtils.showShortToast(this, "消息长度限定为10-150汉字");
				return false;
			}
		}
		return true;
	}
	
	private void initListeners() {
		menuBar.setOnClickListener(this);
		memberSelectView.setOnClickListener(this);
		
		// photoPath changes only when a crop completes, so a cancelled pick keeps the previous
		// image.
		photoTaker.setCropListener(new PhotoTaker.CropListener() {
			@Override
			public boolean onCropped(String croppedPath, Uri outputUri) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(croppedPath, opts);
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(bitmap);
				photoPath = croppedPath;
				return true;
			}
		});
	}

    @Override
    public void finish() {
        // All fields are written, including type -1 as "-1", which fillData parses back to no
        // recipient.
        if (needSaveDraft) {
            ForumGroupMessagePrefs.saveForumGroupMessage(this, forumId, contentEdit.getText().toString(), photoPath, urlEdit.getText().toString(),
                    uids, receiverType + "");
        }
        super.finish();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also given to PhotoTaker, so camera, gallery and crop results reach the
		// crop listener.
		photoTaker.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the request started from memberSelectView in onClick.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data != null) {
				// A missing type extra falls back to -1, which makes checkInput reject the next
				// send.
				receiverType = data.getIntExtra("type", -1);
				uids = data.getStringExtra("uids");
				if (receiverType == 2) {
					typeText.setText("全体车轮会成员");
				} else if (receiverType == 1) {
					typeText.setText("部分车轮会成员");
				} else {
					typeText.setText("");
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == menuBar) {
			showPhotoChooser(this);
		} else if (v == memberSelectView) {
			Intent intent = new Intent(this, ChooseForumMemberListActivity.class);
			intent.putExtra("extra_fid", forumId);
			// Passes the current uid list so the chooser can show the existing selection.
			if (!TextUtils.isEmpty(uids)) {
				intent.putExtra("extra_uids", uids);
			}
			startActivityForResult(intent, 1000);
		}
	}
	
	public void showPhotoChooser(Context activity) {
		// Position 0 takes a photo and position 1 picks one from the gallery, matching
		// onItemClick.
		ArrayList<DialogItem> items = new ArrayList<>();
		DialogItem item1 = new DialogItem();
		item1.setText("");
		DialogItem item2 = new DialogItem();
		item2.setText("");
		items.add(item1);
		items.add(item2);
		final OptionGridDialog dialog = new OptionGridDialog(activity, items);
		dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					photoTaker.takePhoto();
					break ;
				case 1:
					photoTaker.pickImage();
					break ;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void sendMessage(int type, String content, String uids, String url, String img) {
		ForumApi forumApi = DataFactory.create(ForumApi.class);
		Map<String, String> map = new HashMap<>();
		map.put("", forumId);
		map.put("type", String.valueOf(type));
		map.put("content", content);
		// Uids are added only for type 1; for type 2 they are not sent.
		if (type == 1) {
			map.put("uids", uids);
		}
		if (!TextUtils.isEmpty(url)) {
			map.put("url", url);
		}
		if (!TextUtils.isEmpty(img)) {
			map.put("img", img);
		}
		Call<JsonBaseResult> call = forumApi.sendForumNotify(map);
		call.enqueue(new Callback<JsonBaseResult>() {
			@Override
			public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
				if (response.body() == null) {
					onFailure(call, null);
					return;
				}
				// Code 1 is success for this call.
				if (response.body().getCode() == 1) {
					// 发送成功
                    needSaveDraft = false;
					ForumGroupMessagePrefs.clearForumGroupMessage(SendGroupMsgActivity.this, forumId);
					ToastUtils.showShortToast(SendGroupMsgActivity.this, "");
					// Finish is deferred 300 ms rather than called immediately.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 300);
				} else {
					ToastUtils.showShortToast(SendGroupMsgActivity.this, response.body().getMsg());
					progressDialog.dismiss();
					getToolbar2().getMenu().findItem(1).setEnabled(true);
				}
				// Reached on both branches, so the dialog is dismissed after success too.
				progressDialog.dismiss();
			}
	
			@Override
			public void onFailure(Call<JsonBaseResult> call, Throwable t) {
				ToastUtils.showShortToast(SendGroupMsgActivity.this, "发送失败，请稍后重试");
				getToolbar2().getMenu().findItem(1).setEnabled(true);
				progressDialog.dismiss();
			}
		});
		
		// In the upload path the caller dismisses the dialog itself, so it is shown here only when
		// no image id was passed.
		if (img == null) {
			progressDialog.show();
		}
	}

}
