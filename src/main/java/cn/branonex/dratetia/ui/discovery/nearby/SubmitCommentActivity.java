/*
 * Lets the user write a text review with a star rating and optional photos for a target named by
 * the launching intent, then posts it. Tapping the camera or emotion button in the radio group
 * hides the keyboard, and a delayed handler message then reveals a ViewFlipper holding the photo
 * picker or the emotion panel. Touching or clicking the text field hides that panel again. On
 * submit, the input is checked and the photos are uploaded one at a time through a chain of
 * callbacks that share imagePaths, uploadIndex and uploadedImageIds. The comment is posted once
 * the last upload has answered, and the request's finish callback empties that shared state.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.JsonToSubmitImg;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.EmotionView;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.TakePhotoView;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.EasyRadioGroup;

import com.android.volley.VolleyError;
import com.android.volley.a.VolleyListener;
import com.dratetia.libraries.clui.text.RichEditText;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 提交评价页面
 *
 */
public class SubmitCommentActivity extends BaseActivity implements View.OnTouchListener, EasyRadioGroup.OnItemCheckedListener {
    /**
     * Badge with the number of picked photos; it is hidden whenever the count is zero.
     */
    private TextView cameraCountView;
    private RichEditText contentEdit;
    private ViewFlipper componentFlipper;
    private TakePhotoView photoView;
    private EmotionView emotionView;
    private View emotionButton;

    private EasyRadioGroup radioGroup;
    private View cameraLayout;
    //下次点击表情按钮时是否显示表情面板
    private boolean emotionShown = true;
    /**
     * Its progress is sent as the score, and a progress of 0 blocks submission.
     */
    private RatingBar ratingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_comment;
    }

    @Override
    public void onItemChecked(View view, boolean isChecked, int index) {
        if (view == cameraLayout) {
            hideKeyboard();
            // The flipper is made visible by a message handled messageDelay (50 ms) later rather
            // than at once, after the keyboard hide has been requested.
            handler.sendEmptyMessageDelayed(msgShowComponent, messageDelay);
            componentFlipper.setDisplayedChild(0);
            emotionShown = true;
        } else if (view == emotionButton) {
            if (emotionShown) {
                hideKeyboard();
                handler.sendEmptyMessageDelayed(msgShowComponent, messageDelay);
                componentFlipper.setDisplayedChild(1);
                emotionShown = false;
            } else {
                showKeyBoard(getCurrentFocus());
                handler.sendEmptyMessageDelayed(msgHideComponent, messageDelay);
                view.setSelected(false);
                emotionShown = true;
            }

        }
    }

    //组件是否显示 比如表情 图片选取界面
    private boolean isComponentShown(View view) {
        // The panel counts as shown only while the flipper is VISIBLE; it is GONE from setupViews
        // until a show message is handled.
        ViewFlipper flipper = componentFlipper;
        return flipper.getVisibility() == View.VISIBLE;
    }


    private void setupViews() {
        contentEdit = (RichEditText) findViewById(R.id.comment_content);
        contentEdit.setOnClickListener(this);
        photoView = (TakePhotoView) findViewById(R.id.photoview);
        emotionView = (EmotionView) findViewById(R.id.emotion_view);
        emotionView.setEmotionEditText(contentEdit);
        componentFlipper = (ViewFlipper) findViewById(R.id.component);
        radioGroup = (EasyRadioGroup) findViewById(R.id.radiogroup);
        cameraLayout = findViewById(R.id.camera_layout);
        cameraCountView = (TextView) findViewById(R.id.camera_num);

        emotionButton = findViewById(R.id.emotion_iv);
        radioGroup.setCheckedListener(this);
        contentEdit.setOnTouchListener(this);
        componentFlipper.setVisibility(View.GONE);
        // All three callbacks apply one rule: with a total of 0 the badge hides, otherwise it
        // shows the total, so removing one of two photos leaves "1".
        photoView.setChangeListener(new TakePhotoView.ImageChangeListener() {
            @Override
            public void onImageAdded(int total, TopicImageModel img) {
                if (total == 0) {
                    cameraCountView.setVisibility(View.GONE);
                } else {
                    cameraCountView.setText(String.valueOf(total));
                    cameraCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onImageRemoved(int total, int index) {
                if (total == 0) {
                    cameraCountView.setVisibility(View.GONE);
                } else {
                    cameraCountView.setText(String.valueOf(total));
                    cameraCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onImagesReplaced(int total, List<TopicImageModel> newImages) {
                if (total == 0) {
                    cameraCountView.setVisibility(View.GONE);
                } else {
                    cameraCountView.setText(String.valueOf(total));
                    cameraCountView.setVisibility(View.VISIBLE);
                }

            }

        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == contentEdit) {
            if (isComponentShown(componentFlipper)) {
                componentFlipper.setVisibility(View.GONE);
            }
            showKeyBoard(contentEdit);
        }
        return false;
    }

    private String targetId;
    private int type;

    @Override
    protected void initData() {
        // A missing extra gives 1000, which selects the primary endpoint in submitComment.
        type = getIntent().getIntExtra("extra_type", 1000);
        targetId = getIntent().getStringExtra("extra_id");
        initToolbar();
        setupViews();
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setMax(5);
    }

    private void initToolbar() {
        getToolbar().setTitle("评价");
        initNavigation();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "提交");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The checks run in order. An empty text is stopped first, a 9-character text at
                // the length check, and a 12-character text with no stars at the rating check.
                // Only input that passes all three starts the loading state and the upload.
                if (menuItem.getItemId() == 1) {
                    Editable ed = contentEdit.getText();
                    if (TextUtils.isEmpty(ed)) {
                        ToastUtils.show(SubmitCommentActivity.this, "请填写评价内容");
                    } else if (ed.length() < 10) {
                        ToastUtils.show(SubmitCommentActivity.this, "评价内容不少10字");
                    } else if (ratingBar.getProgress() == 0) {
                        ToastUtils.show(SubmitCommentActivity.this, "您还未评星级");
                    } else {
                        tipDialog.showLoading("正在提交...");
                        Analytics.onEvent(SubmitCommentActivity.this, "026_near_comment_submit");
                        submitWithImages(photoView.getImgUris());
                    }
                }
                return false;
            }
        });
    }

    private void submitWithImages(List<String> paths) {
        // A null or empty list skips uploading, and the text is posted with whatever
        // uploadedImageIds holds, normally nothing.
        if (paths != null && paths.size() != 0) {
            // 上传照片
            imagePaths.addAll(paths);
            uploadIndex = 0;
            uploadNextImage();
        } else {
            submitComment(contentEdit.getText().toString());
        }
    }

    //上传图片
    private void uploadNextImage() {
        // Requires uploadIndex < imagePaths.size(); each call compresses and sends just the photo
        // at the current index.
        InputStream is = BitmapUtils2.getCompressedStream(this, imagePaths.get(uploadIndex));
        // One photo is sent with scale 2 and several with scale 3. It stays 0 only for an empty
        // list, which submitWithImages never passes here.
        int scale = 0;
        if (imagePaths.size() == 1) {
            scale = 2;
        } else if (imagePaths.size() > 1) {
            scale = 3;
        }
        ForumApi.uploadImage(is, new VolleyListener<JsonToSubmitImg>() {
            @Override
            public void a(JsonToSubmitImg jsonToSubmitImg) {
                // Only a response with code 0 and a non-empty data map adds an id, taken from its
                // "temp" entry. Any other response still advances the chain.
                if (jsonToSubmitImg.getCode() == 0) {
                    Map<String, String> res = jsonToSubmitImg.getData();
                    if (res != null && res.size() != 0) {
                        String tmpUrl = res.get("temp");
                        uploadedImageIds.add(tmpUrl);
                    }
                }
                onImageFinished();
            }

            @Override
            public void a(VolleyError volleyError) {
                onImageFinished();
            }

            // 上传下一张图片, 全部处理完后提交评价
            public void onImageFinished() {
                uploadIndex++;
                if (uploadIndex < imagePaths.size()) {
                    uploadNextImage();
                } else {
                    submitComment(contentEdit.getText().toString());
                }
            }
        }, "temp", scale);
    }

    //已经上传完图片 提交
    private void submitComment(String content) {
        // Type 1000 posts through submitComment and type 1001 through submitSecondaryComment. Both
        // send targetId, the star progress, the text and the collected image ids.
        if (type == 1000) {
            ForumApi.submitComment(targetId, ratingBar.getProgress(), content, uploadedImageIds, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((JsonBaseResult) o);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    tipDialog.showFailure("网络异常");
                }

                @Override
                public void onFinish() {
                    imagePaths.clear();
                    uploadedImageIds.clear();
                    uploadIndex = 0;
                }

                public void handleResult(JsonBaseResult res) {
                    // Here success is code 1, while the image upload above treats code 0 as
                    // success.
                    if (res.getCode() == 1) {
                        tipDialog.showSuccess("提交成功");
                        // RESULT_OK tells the launching screen that a comment was stored before
                        // this one closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        tipDialog.showFailure("提交失败");
                    }
                }
            });
        } else if (type == 1001) {
            // Same flow as the branch above, with identical result handling, only against the
            // secondary endpoint.
            ForumApi.submitSecondaryComment(targetId, ratingBar.getProgress(), content, uploadedImageIds, new JsonHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((JsonBaseResult) o);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    tipDialog.showFailure("网络异常");
                }

                @Override
                public void onFinish() {
                    imagePaths.clear();
                    uploadedImageIds.clear();
                    uploadIndex = 0;
                }

                public void handleResult(JsonBaseResult res) {
                    if (res.getCode() == 1) {
                        tipDialog.showSuccess("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        tipDialog.showFailure("提交失败");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == contentEdit) {
            radioGroup.clearCheck();
            componentFlipper.setVisibility(View.GONE);
            emotionShown = true;
            showKeyBoard(getCurrentFocus());
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open panel; a second one leaves the screen.
        if (isComponentShown(componentFlipper)) {
            componentFlipper.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the picked images and detaches the text field from the emotion view before the
        // activity goes away.
        photoView.clearImages();
        emotionView.setEmotionEditText(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to photoView, which receives the requestCode and resultCode
        // along with the returned data.
        photoView.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Message codes checked by handler below; messageDelay is in milliseconds.
     */
    public final int msgPrimary = 1;
    public final int msgSecondary = 2;
    public final int msgShowComponent = 3;
    public final int msgHideComponent = 4;
    public final int messageDelay = 50;
    private ArrayList<String> uploadedImageIds = new ArrayList<String>();
    /**
     * The handler is created during field initialization, so its delayed messages run on the
     * thread that constructs the activity. The callback always returns true.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == msgPrimary || msg.what == msgSecondary) {

            } else if (msg.what == msgShowComponent) {
                // Shows the flipper only if it is not already visible; the choice of child was
                // made before the message was sent.
                if (!isComponentShown(componentFlipper)) {
                    componentFlipper.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == msgHideComponent) {
                componentFlipper.setVisibility(View.GONE);
            }
            return true;
        }
    });
    /**
     * Upload cursor shared by submitWithImages, uploadNextImage and the finish callbacks;
     * uploadIndex always points at the next photo to send.
     */
    List<String> imagePaths = new ArrayList<String>();
    int uploadIndex = 0;
}
