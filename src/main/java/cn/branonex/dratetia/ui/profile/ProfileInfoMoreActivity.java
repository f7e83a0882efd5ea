/*
 * Shows the extra actions for another user's profile: editing a remark, blocking or unblocking,
 * reporting, and, for super admins, sealing the account. initViews reads the UserInfo from the
 * launching intent, finishing at once if it is absent, then sets the title, fills the rows and
 * wires the listeners in that order, since the rows must exist before listeners are attached. Each
 * action is an asynchronous Retrofit call whose callback updates the shared userInfo, the IM
 * client, the local blacklist table and the loading tips. A remark edit made in another screen
 * arrives back through a broadcast that refreshes the remark text.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.extra.helper.DialogHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.ForumAdminHelper;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ProfileInfoMoreActivity extends BaseActivity {

	private UserInfo userInfo;
	private View sealRow;
	private ToggleButton blockToggle;

	private View remarkRow;
	private TextView remarkText;

	private TextView nickText;

	private View reportRow;

	private BlackListDao blacklistHelper;

	// The last entry lets the admin type a custom reason
	private String[] sealReasons = {"发布垃圾信息\t封印Ta", "汽车问答刷币\t封印Ta", "恶意骚扰车友\t封印Ta", "自定义"};

	private void updateTitle() {
		getToolbar2().setTitle(userInfo.getNick());
		setBackNavigation();
	}

	private void initViews22() {
		sealRow = findViewById(R.id.more_seal_row);
		remarkRow = findViewById(R.id.more_remark_row);
		blockToggle = (ToggleButton)findViewById(R.id.more_block_tgl);
		reportRow = findViewById(R.id.more_report_row);

		remarkText = (TextView) findViewById(R.id.more_remark_text);
		nickText = (TextView) findViewById(R.id.more_nick_text);
		nickText.setVisibility(View.GONE);
		// The remark row is only offered when is_following is 1.
		if(userInfo.getIs_following() == 1){
		    remarkRow.setVisibility(View.VISIBLE);
        }else {
            remarkRow.setVisibility(View.GONE);
        }
		nickText.setText("昵称：" + userInfo.getNick());
		// Emptiness is judged by the cached value for this uid, but the text shown comes from
		// userInfo's remark field.
		if (TextUtils.isEmpty(AppInitializer.getCachedValue(userInfo.getUid()))) {
			remarkText.setText("未设置");
		} else {
			remarkText.setText(userInfo.getBeizName());
		}

		// Only super admins see the seal row; onClick repeats the check before acting.
		if (ForumAdminHelper.isSuperAdmin(this)) {
			sealRow.setVisibility(View.VISIBLE);
		} else {
			sealRow.setVisibility(View.GONE);
        }

		if(userInfo.getIs_ignore() == 1){
		    blockToggle.setChecked(true);
        }else {
            blockToggle.setChecked(false);
        }
	}

	private void unblockUser() {
		tips.showLoading("正在提交...");
		// On a successful result, the flag, the IM blacklist and the local table are all cleared
		// so they stay in step; a failed result or a network error only shows a message.
		DataFactory.create(UserApi.class).unblockUser(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
			@Override
			public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
				ResultKt.handleResult(response, result -> {
					userInfo.setIs_ignore(0);
					IMClient.removeBlackList(userInfo.getUid());
					blacklistHelper.removeBlackUser(userInfo.getUid());
					tips.showSuccess("取消拉黑成功");

					return null;
				}, s -> {
					tips.showFailure("提交失败");
					return null;
				});
			}

			@Override
			public void onFailure(Call<JsonBaseResult> call, Throwable t) {
				tips.showNetworkError();
			}
		});
	}

	private void blockUser() {
		tips.showLoading("正在提交...");
		DataFactory.create(UserApi.class).blockUser(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
			@Override
			public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
				// Blocking also drops the follow relation: if the user was followed, the stored
				// following total is decreased once before is_following is reset to 0. RESULT_OK
				// tells the caller that the profile changed.
				ResultKt.handleResult(response, result -> {
					userInfo.setIs_ignore(1);
					if (userInfo.getIs_following() == 1) {
						UserPrefs.decreaseFollowingTotal(ProfileInfoMoreActivity.this);
					}
					userInfo.setIs_following(0);
					IMClient.addToBlackList(userInfo.getUid());
					blacklistHelper.addBlackUser(userInfo.getUid());
					tips.showSuccess("已拉黑");
					setResult(RESULT_OK);
					return null;
				}, s -> {
					tips.showFailure("提交失败");
					return null;
				});
			}

			@Override
			public void onFailure(Call<JsonBaseResult> call, Throwable t) {
				tips.showNetworkError();
			}
		});
	}

	private void bindListeners() {
		sealRow.setOnClickListener(this);
		remarkRow.setOnClickListener(this);
		reportRow.setOnClickListener(this);
		blockToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle has already switched state when this runs, so "checked" means the
				// user has just asked to block.
				if (blockToggle.isChecked()) {
					blockUser();
				} else {
					unblockUser();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both branches guard against a null userInfo before reading its uid.
		if (v == remarkRow) {
			if (userInfo == null) {
				return;
			}
			Intent i = new Intent(v.getContext(), UpdateUserInfoActivity.class);
			i.putExtra("userid", userInfo.getUid());
			i.putExtra("content", userInfo.getBeizName());
			// Type 5 tells UpdateUserInfoActivity to edit the remark, whose result returns through
			// the broadcast handled in handleBroadcast.
			i.putExtra("type", 5);
			startActivity(i);
		} else if (v == reportRow) {
			if (userInfo == null) {
				return;
			}
			showReportDialog(userInfo.getUid(), null, null);
		} else if (v == sealRow && ForumAdminHelper.isSuperAdmin(this) && !userInfo.getUid().equals(UserPrefs.getUid(this))) {
			AlertDialogs.create(this)
					.setTitle("警告: 你将封印该用户，并删除Ta的所有帖子。真要封印Ta吗?")
		        	.setItems(sealReasons, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which != 3) {
                                showSealConfirmDialog(sealReasons[which], false);
                            } else {
                                showSealConfirmDialog("", true);
                            }
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
			.show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_profile_info_more;
	}

	@Override
	protected void initViews() {
		userInfo = getIntent().getParcelableExtra("extra_user");
		CarCardModel carCard = getIntent().getParcelableExtra("extra_car");
		if (userInfo == null) {
			finish();
			return;
		}
		blacklistHelper = new BlackListDao(this);

		updateTitle();
		initViews22();
		bindListeners();
	}

	/**
	 * Created when the instance is built; sealUser and submitReport use this instance, while block
	 * and unblock create their own.
	 */
	UserApi userApi = DataFactory.create(UserApi.class);

	private void sealUser(String reason) {
		tips.showLoading("正在封印..");
		userApi.banAndDeleteTopic(userInfo.getUid(), reason).enqueue(new Callback<JsonBaseResult>() {
			@Override
			public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
				if (response.isSuccessful()) {
					JsonBaseResult result = response.body();
					// A code of 1 in the body means success; any other code shows the server's own
					// message.
					if (result.getCode() == 1) {
						tips.showSuccess("封印成功", false);
					} else {
						tips.showFailure(result.getMsg(), false);
					}
				} else {
					tips.showFailure("提交失败", false);
				}
			}

			@Override
			public void onFailure(Call<JsonBaseResult> call, Throwable t) {
				tips.showNetworkError();
			}
		});
	}

	@Override
	protected void handleBroadcast(Intent intent) {
		// The content extra is the new remark; an empty one falls back to the "not set" text.
		// RESULT_OK lets the caller know the remark changed.
		if ("req_reciver_update_beizhu".equals(intent.getAction())) {
			String content_order = intent.getStringExtra("content");
			if (!TextUtils.isEmpty(content_order)) {
				remarkText.setText(content_order);
			} else {
				remarkText.setText("未设置");
			}

			setResult(RESULT_OK);
		}
	}

	@Override
	protected boolean shouldRegisterReceiver(IntentFilter filter) {
		// Registers the same action that handleBroadcast checks for.
		filter.addAction("req_reciver_update_beizhu");

		return true;
	}

	/**
	 * "uid" here holds the preset reason text; it is passed to sealUser only when custom is false.
	 */
	private void showSealConfirmDialog(final String uid, boolean custom) {
		final EditText editText = new EditText(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
		editText.setPadding(30,30,30,15);
		editText.setLayoutParams(params);
		editText.setSingleLine(true);
		AlertDialog.Builder builder = AlertDialogs.create(ProfileInfoMoreActivity.this);
		builder.setTitle("警告：这真的是最后一次警告");
		builder.setMessage("请100%确认要封印这个人。如果封印错误，将无可挽回。");
		// A text field is only added for the custom reason.
		if(custom) {
			builder.setView(editText);
		}
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(custom) {
					// An empty custom reason shows a toast and sends nothing; the dialog still
					// closes.
					if(!TextUtils.isEmpty(editText.getText().toString())) {
						sealUser(editText.getText().toString());
					} else {
						Toast.makeText(ProfileInfoMoreActivity.this, "请输入封禁理由", Toast.LENGTH_LONG).show();
					}
				}else{
					sealUser(uid);
				}
			}
		}).show();
	}

	public void showReportDialog(final String uid, final String tid, final String pid) {
		DialogHelper.showReportDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Report types are one-based, so the first item (which = 0) is sent as type "1".
				submitReport(uid, tid, pid, which + 1);
			}
		});
	}

	private void submitReport(String uid, String tid, String pid, int type) {
		// Nothing is sent if the login check fails.
		if (!LoginGuard.getInstance().checkLogin(this)) {
			return;
		}
		Map<String, String> uploadData = new HashMap<String, String>();
		// A uid takes priority over tid, so only one of them is sent; from this screen tid and pid
		// are null, which leaves just uid and type.
		if (uid != null) {
			uploadData.put("uid", uid);
		} else {
			uploadData.put("tid", tid);
		}
		if (pid != null) {
			uploadData.put("pid", pid);
		}
		uploadData.put("type", String.valueOf(type));
		if (tips != null) {
			tips.showLoading("正在举报中...");
		}
		userApi.reportContent(uploadData).enqueue(new Callback<JsonBaseResult>() {
			@Override
			public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
				if (response.isSuccessful()) {
					JsonBaseResult result = response.body();
					if (result.getCode() == 1) {
						tips.showSuccess("举报成功");
					} else {
						tips.showFailure(result.getMsg());
					}
				} else {
					tips.showFailure("提交失败");
				}
			}

			@Override
			public void onFailure(Call<JsonBaseResult> call, Throwable t) {
				tips.showNetworkError();
			}
		});
	}

}
