/*
 * Backs a chat ListView: an in-memory message list is turned into rows, each row type chosen by
 * message type and by whether the sender is the signed-in user. getView gets a recycled or newly
 * inflated row from getViewHolder, binds avatar, send status and per-type content, and attaches
 * click and long-press handlers that copy, forward, report, resend, open viewers or play voice
 * clips. Public mutators run their list changes through Activity.runOnUiThread, and appendMessages
 * and addMessage insert a type 99 time separator when the gap since the last message exceeds five
 * minutes. Reports go out asynchronously through UserApi.reportContent.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.ServerUrls;
import cn.branonex.dratetia.extra.helper.DialogHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.forum.voice.VoicePlayManager;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.ui.message.InitiateChattingActivity;
import cn.branonex.dratetia.ui.message.chat.ChatMessageUtils;
import cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity;
import cn.branonex.dratetia.ui.message.widget.ChatMediaViewLeft;
import cn.branonex.dratetia.ui.message.widget.ChatMediaViewRight;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.image.roundimg.RoundedWithGifFlagImageView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.download.MediaCache;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.location.CoordinateConverter;
import com.branonex.libries.send.model.Media;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import retrofit2.Call;
import retrofit2.Response;

public class ChattingAdapter extends BaseAdapter {

    /**
     * Single backing list for every row; callers of getMessages share this same instance, so
     * changes they make bypass the UI-thread posting done by the mutators below.
     */
    private final List<ChattingMessageModel> messages = new ArrayList();
    private Activity activity;
    private UserInfo userInfo;
    /**
     * Shared voice player from VoicePlayManager; it receives the media widget of each voice row
     * and sizes it against maxMediaWidth.
     */
    private VoicePlayManager voicePlayer;

    /**
     * Identity of the other participant; used for left-side avatars, long-press dialog titles and
     * report uids.
     */
    private String ownerUid;
    private String ownerAvatar;
    private String ownerName;

    /**
     * Upper width bound for voice bubbles: four fifths of the screen minus 55dp. At 1080px wide
     * and density 3, (1080 - 165) * 4 / 5 = 732px.
     */
    private int maxMediaWidth;
    private int screenWidth;

    /**
     * Instance formatters reused by formatTime for separator rows: clock time for today, a
     * yesterday-prefixed clock time, or a full date otherwise.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat("昨天 HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Reads screen width once here, so maxMediaWidth keeps the value from construction even if the
     * display width changes later.
     */
    public ChattingAdapter(Activity activity, UserInfo userInfo, String ownerUid, String ownerAvatar, String ownerName) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.ownerUid = ownerUid;
        this.ownerAvatar = ownerAvatar;
        this.ownerName = ownerName;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        maxMediaWidth = (screenWidth - DensityUtils.dp2px(55f)) * 4 / 5;
        voicePlayer = VoicePlayManager.Companion.getInstance(activity);
    }

    public List<ChattingMessageModel> getMessages() {
        return messages;
    }

    /**
     * Returns null on an empty list; appendMessages and addMessage rely on that to decide whether
     * a leading separator is needed.
     */
    public ChattingMessageModel getLastMessage() {
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    /**
     * Activity.runOnUiThread runs at once on the main thread and posts otherwise, so from a
     * background thread the list still holds the old rows when this returns.
     */
    public void replaceMessages(final List<ChattingMessageModel> list) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                messages.clear();
                messages.addAll(list);
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChattingMessageModel getItem(int position) {
        return messages.get(position);
    }

    /**
     * Row ids come from the model's hashCode, so their stability depends on how
     * ChattingMessageModel defines it.
     */
    @Override
    public long getItemId(int i) {
        return getItem(i).hashCode();
    }

    /**
     * Must stay greater than the largest value getItemViewType can return (14), since ListView
     * expects types in the range 0 to count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 15;
    }

    /**
     * Own messages map to 0-5 and the other side's to 6-11; types 50 and 99 map to 12 and 13
     * regardless of sender, and any other type falls to 14. Example: an image from the other user
     * gives type 1, right false, so 7; a message of type 7 gives 14.
     */
    @Override
    public int getItemViewType(int position) {
        ChattingMessageModel model = getItem(position);
        // Sender side is decided by comparing the signed-in uid with the message's from_user_id;
        // getView repeats the same test.
        boolean right = ChatMessageUtils.isSameId(userInfo.getUid(), model.getFrom_user_id());
        switch (model.getType()) {
            case 0:
                return right ? 0 : 6;
            case 1:
                return right ? 1 : 7;
            case 2:
                return right ? 2 : 8;
            case 3:
                return right ? 3 : 9;
            case 4:
                // Link and photo are swapped on the left side (link 11, photo 10); getViewHolder
                // inflates layouts with the same numbering, so both must change together.
                return right ? 4 : 11;
            case 5:
                return right ? 5 : 10;
            case 50:
                return 12;
            case 99:
                return 13;
        }
        return 14;
    }

    /**
     * Caches the views found in one inflated row; fields absent from a layout stay null, which is
     * why getView checks several of them before use. viewType records which layout the row came
     * from so getViewHolder can refuse a mismatched recycled row.
     */
    public static class ViewHolder {
        public TextView timeView;
        public ImageView avatarView;
        public TextView contentView;
        public ImageView imageView;
        public View sendingView;
        public ChatMediaViewRight rightMedia;
        public ChatMediaViewLeft leftMedia;
        public TextView locationView;
        public ImageView failIcon;
        public TextView distanceView;
        public TextView summaryView;
        public TextView sourceView;
        public View clickArea;
        public LinearLayout mediaContainer;
        public TextView extraView;
        public int viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Pair<View, ViewHolder> pair = getViewHolder(position, convertView, parent);
        final ViewHolder holder = pair.second;
        final ChattingMessageModel item = getItem(position);

        int type = item.getType();
        // right is captured as final so the avatar, long-press and report handlers created below
        // see the side this row was bound for.
        final boolean right = ChatMessageUtils.isSameId(userInfo.getUid(), item.getFrom_user_id());

        // Only layouts that contain an avatar get one; own rows load the signed-in user's avatar,
        // others load ownerAvatar, both as circles with a default placeholder.
        if (holder.avatarView != null) {
            if (right) {
                Context context = getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(userInfo.getAvatar());
                builder.imageView(holder.avatarView);
                builder.centerCrop();
                builder.asCircle();
                builder.placeholderRes(R.drawable.comm_head_default_small);
                ImageLoader.displayImage(context, builder.build());
            } else {
                Context context = getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(ownerAvatar);
                builder.imageView(holder.avatarView);
                builder.centerCrop();
                builder.asCircle();
                builder.placeholderRes(R.drawable.comm_head_default_small);
                ImageLoader.displayImage(context, builder.build());
            }
            // Opens the sender's profile for a result with request code 10002, whichever side the
            // row is on.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.launchForResult(activity, item.getFrom_user_id(), 10002);
                }
            });
        }

        // The per-row time view is always hidden; times are shown only through type 99 separator
        // rows.
        if (holder.timeView != null) {
            holder.timeView.setVisibility(View.GONE);
        }
        switch (type) {
            case 0: // 文本消息
                // Text row: long-press opens a dialog titled with the sender's beizName offering
                // copy, forward and report.
                bindSendStatus(holder.sendingView, holder.failIcon, item);
                holder.contentView.setText(item.getText());
                holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                        final String uid;
                        final String beizName;
                        if (right) {
                            beizName = userInfo.getBeizName();
                            uid = userInfo.getUid();
                        } else {
                            beizName = ownerName;
                            uid = ownerUid;
                        }
                        AlertDialogs.create(view.getContext())
                                .setTitle(beizName)
                                .setItems(new String[]{"复制", "转发", "举报"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case 0:
                                                // Copy puts the raw message text on the system
                                                // clipboard as plain text with no label.
                                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData clipData = ClipData.newPlainText(null, item.getText());
                                                cmb.setPrimaryClip(clipData);
                                                Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
                                                break;
                                            // Forward hands a ShareInfo to
                                            // InitiateChattingActivity: the message text travels
                                            // in the imageUrl field with type 10003, and setText
                                            // receives a template with one %s slot.
                                            case 1:
                                                Intent intent = new Intent(getContext(), InitiateChattingActivity.class);
                                                ShareInfo model = new ShareInfo();
                                                model.setText("确定转发给%s?");
                                                model.setImageUrl(item.getText());
                                                model.setType(10003);
                                                intent.putExtra("extra_model", model);
                                                intent.putExtra("extra_type", 2);
                                                getContext().startActivity(intent);
                                                break;
                                            case 2:
                                                DialogHelper.showReportDialog(activity, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The report dialog index is clamped to 0-3 and then
                                                        // shifted to 1-4 for the API. Example: which 2 gives
                                                        // type 3, while an out-of-range 5 is reset to 0 and
                                                        // gives type 1.
                                                        if (which < 0 || which > 3) {
                                                            which = 0;
                                                        }

                                                        reportMessage(uid, item.getServerId(), which + 1);
                                                    }
                                                });
                                                break;
                                        }

                                    }
                                })
                                .show();
                        return true;
                    }
                });
                break;

            case 1: { // 图片消息
                bindSendStatus(holder.sendingView, holder.failIcon, item);

                boolean gif = false;

                // A local file path takes precedence over the remote URL when deciding whether the
                // image is a GIF, judged only by a .gif suffix ignoring case.
                if(!TextUtils.isEmpty(item.getFile_path())){
                    gif = item.getFile_path().toLowerCase().endsWith(".gif");
                }else if(!TextUtils.isEmpty(item.getUrl())){
                    gif = item.getUrl().toLowerCase().endsWith(".gif");
                }

                // The GIF flag is set only when the layout's image view is the rounded GIF-flag
                // widget; other ImageViews are left alone.
                if (holder.imageView instanceof RoundedWithGifFlagImageView) {
                    ((RoundedWithGifFlagImageView) holder.imageView).setShowGifFlag(gif);
                }

                // bindImage returns the sized remote URL, or null for a local file; the click
                // handler uses it as the viewer thumbnail.
                final String url = bindImage(item, holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), ForumShowPhotoActivity.class);

                        ArrayList<ImageModel> imageItems = new ArrayList<ImageModel>();
                        ImageModel model = new ImageModel();
                        // A remote URL wins over a local path here, the reverse of the GIF check
                        // above; with neither present the click does nothing.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            model.setThumb(url);
                            model.setUrl(ChatMessageUtils.resolveMediaUrl(activity, item.getType(), item.getUrl()));
                        } else if (!TextUtils.isEmpty(item.getFile_path())) {
                            String url;
                            if (item.getFile_path().startsWith("/")) {
                                url = "file://" + item.getFile_path();
                            } else {
                                url = "file:///" + item.getFile_path();
                            }
                            model.setUrl(url);
                        } else {
                            return;
                        }

                        imageItems.add(model);
                        intent.putParcelableArrayListExtra("tag_need_photo_model_list", imageItems);
                        // The photo viewer receives a single-image list plus handle type 2.
                        intent.putExtra("tag_need_handle_type", 2);

                        view.getContext().startActivity(intent);
                    }
                });
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        final String uid;
                        final String beizName;
                        if (right) {
                            uid = userInfo.getUid();
                            beizName = userInfo.getBeizName();
                        } else {
                            beizName = ownerName;
                            uid = ownerUid;
                        }

                        AlertDialogs.create(view.getContext())
                                .setTitle(beizName)
                                .setItems(new String[]{"转发", "举报"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case 0:
                                                Intent intent = new Intent(getContext(), InitiateChattingActivity.class);
                                                ShareInfo model = new ShareInfo();
                                                model.setText("确定转发给%s?");
                                                // Image forward puts the full photo URL from
                                                // ServerUrls.buildPhotoUrl into the title field with
                                                // type 10002, which the target activity reads.
                                                model.setTitle(ServerUrls.buildPhotoUrl(getContext(), item.getUrl()));
                                                model.setType(10002);
                                                intent.putExtra("extra_model", model);
                                                intent.putExtra("extra_type", 2);
                                                getContext().startActivity(intent);
                                                break;
                                            case 1:
                                                DialogHelper.showReportDialog(activity, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (which < 0 || which > 3) {
                                                            which = 0;
                                                        }

                                                        reportMessage(uid, item.getServerId(), which + 1);
                                                    }
                                                });
                                                break;
                                        }

                                    }
                                }).show();
                        return true;
                    }
                });
                break;
            }

            case 2: { // 语音消息

                // Voice rows are told apart by which media widget the inflated layout contains:
                // own rows have rightMedia, others have leftMedia.
                if (holder.rightMedia != null) {

                    bindSendStatus(holder.rightMedia.progressView, holder.rightMedia.failView, item);

                    // The Media object is created once and kept on the message, so later binds
                    // reuse and update the same instance.
                    if (item.getNativeMedia() == null) {
                        item.setNativeMedia(new Media());
                    }

                    Media media = item.getNativeMedia();
                    // For own clips the local recording path is preferred over the server URL; the
                    // left branch below prefers the server URL.
                    if (!TextUtils.isEmpty(item.getFile_path())) {
                        media.setUrl(item.getFile_path());
                    } else if (!TextUtils.isEmpty(item.getUrl())) {
                        media.setUrl(ChatMessageUtils.resolveMediaUrl(activity, item.getType(), item.getUrl()));
                    }
                    media.setSound_time(item.getDuration());

                    // The position becomes the widget's view id, presumably how the player matches
                    // its widget to a clip after recycling.
                    holder.rightMedia.setViewId(String.valueOf(position));
                    voicePlayer.playMedia(maxMediaWidth, media, holder.rightMedia);

                    // Retry on the media fail view is wired only when status is 0; it stops
                    // playback, shows the row's sending view, sets status 1 and resends through
                    // the activity's IM service, and does nothing if that service is null.
                    if (holder.rightMedia.failView != null && item.getStatus() == 0) {
                        holder.rightMedia.failView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.rightMedia.stopPlay();
                                if (((ChattingActivity) activity).getImService() != null) {
                                    holder.sendingView.setVisibility(View.VISIBLE);
                                    if (holder.failIcon != null) {
                                        holder.failIcon.setVisibility(View.GONE);
                                    }
                                    item.setStatus(1);
                                    ((ChattingActivity) activity).getImService().sendMessage(item);
                                }
                            }
                        });
                    }

                } else if (holder.leftMedia != null) {

                    // On left rows the unread dot stands in as the sending indicator, so it shows
                    // for status 1 and hides for 0 or 2, with no fail view.
                    bindSendStatus(holder.leftMedia.unreadDot, null, item);

                    if (item.getNativeMedia() == null) {
                        item.setNativeMedia(new Media());
                    }

                    Media media = item.getNativeMedia();
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        media.setUrl(ChatMessageUtils.resolveMediaUrl(activity, item.getType(), item.getUrl()));
                    } else if (!TextUtils.isEmpty(item.getFile_path())) {
                        media.setUrl(item.getFile_path());
                    }

                    //未读或者未播放
                    if (item.getIs_read() == 1) {
                        // The badge mirrors is_read: hidden once read (1), visible for any other
                        // value.
                        holder.leftMedia.badgeView.setVisibility(View.GONE);
                    } else {
                        holder.leftMedia.badgeView.setVisibility(View.VISIBLE);
                    }

                    media.setSound_time(item.getDuration());

                    holder.leftMedia.setViewId(String.valueOf(position));

                    // When this clip finishes, the unread clips from this row onward go to the
                    // shared player, and this message is marked read and saved through
                    // AppInitializer.updateMessage.
                    voicePlayer.playMediaWithCallback(maxMediaWidth, media, holder.leftMedia, new VoiceManager.PlayListener() {
                        @Override
                        public void onPlayComplete() {
                            // The list is built before is_read is set, so the clip that just
                            // finished is still included if it was unread. Example: rows 3 and 5
                            // unread and 6 read, finishing row 3 yields rows 3 and 5.
                            List<ChattingMessageModel> list = getUnreadVoiceMessages(position);
                            VoicePlayManager.Companion.getInstance(activity).setUnreadVoices(list);
                            if (item.getIs_read() == 0) {
                                holder.leftMedia.badgeView.setVisibility(View.GONE);
                                item.setIs_read(1);
                                AppInitializer.getInstance().updateMessage(item);
                            }
                        }

                        public void onPlayStop() {
                        }
                    });
                }

                break;
            }

            case 3: { // 位置消息
                bindSendStatus(holder.sendingView, holder.failIcon, item);
                bindImage(item, holder.imageView);
                // The location label prefers the message text and falls back to the address.
                if (!TextUtils.isEmpty(item.getText())) {
                    holder.locationView.setText(item.getText());
                } else {
                    holder.locationView.setText(item.getAddress());
                }
                // Tapping the map thumbnail passes lat, lng and address to ShowMsgLocActivity,
                // with a title only when text is present.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ShowMsgLocActivity.class);
                        intent.putExtra("location_lat", item.getLat());
                        intent.putExtra("location_lng", item.getLng());
                        if (!TextUtils.isEmpty(item.getText())) {
                            intent.putExtra("location_title", item.getText());
                        }
                        intent.putExtra("location_addr", item
                                        .getAddress()
                        );
                        activity.startActivity(intent);
                    }
                });
                break;
            }

            case 4: {

                bindSendStatus(holder.sendingView, holder.failIcon, item);
                // Link row: the thumbnail is hidden without a thumb_url; otherwise its resolved
                // URL is requested at size variant 1 via ImageUrlUtils.getSizedUrl.
                if(TextUtils.isEmpty(item.getThumb_url())){
                    holder.imageView.setVisibility(View.GONE);
                }else{
                    holder.imageView.setVisibility(View.VISIBLE);
                    String resolveMediaUrl = ImageUrlUtils.getSizedUrl(1, ChatMessageUtils.resolveMediaUrl(activity, item.getType(), item.getThumb_url()));
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(resolveMediaUrl);
                    builder.imageView(holder.imageView);
                    builder.centerCrop();
                    builder.placeholderDrawable(Placeholders.grayDrawable);
                    ImageLoader.displayImage(context, builder.build());
                }
                // The whole click area opens the link's URL in CommonBrowserActivity.
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
                        intent.putExtra("news_url", item.getUrl());
                        CommonBrowserActivity.launchActivity(view.getContext(), intent);
                    }
                });

                // Visibility follows whether text is empty; setText still runs either way so a
                // recycled row never keeps old text.
                if(TextUtils.isEmpty(item.getText())){
                    holder.contentView.setVisibility(View.GONE);
                }else{
                    holder.contentView.setVisibility(View.VISIBLE);
                }
                holder.contentView.setText(
                        item.getText()
                );
                // The source line reads 来自 followed by source_text, or stays empty when there is
                // no source.
                holder.sourceView.setText(TextUtils.isEmpty(item.getSource_text()) ? "" : "来自" + item.getSource_text());
                holder.summaryView.setText(TextFormatUtils.format(item.getContent()));

                break;
            }

            case 5: {
                bindSendStatus(holder.sendingView, holder.failIcon, item);
                // Photo row sizes both the image and its container from the URL-encoded dimensions
                // divided by 1.7 in dp. Example: a 640x480 name gives 376x282dp.
                MSize imageSize = parseImageSize(item.getUrl());
                if (imageSize != null) {
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px((int) (imageSize.width / 1.7));
                    layoutParams.height = DensityUtils.dp2px((int) (imageSize.height / 1.7));
                    holder.imageView.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams containerParams = holder.mediaContainer.getLayoutParams();
                    containerParams.width = DensityUtils.dp2px((int) (imageSize.width / 1.7));
                    containerParams.height = DensityUtils.dp2px((int) (imageSize.height / 1.7));
                    holder.mediaContainer.setLayoutParams(containerParams);
                }
                // 本地已缓存则直接显示 gif，否则开始下载
                holder.imageView.setImageDrawable(null);
                // The container is shown on every bind and hidden again only after a cached file
                // has been handled.
                holder.mediaContainer.setVisibility(View.VISIBLE);
                // A cached file is decoded as an animated GifDrawable; the finally hides the
                // container after a failed decode too, leaving the image empty.
                File file = MediaCache.getInstance().getCachedFile(item.getUrl());
                if (file != null && file.exists() && file.isFile()) {
                    try {
                        GifDrawable gifDrawable = new GifDrawable(file);
                        holder.imageView.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        Logger.error(e);
                    } finally {
                        holder.mediaContainer.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    // Without a cached copy a download is started through MediaCache and the
                    // container stays visible; nothing here sets the image once it completes.
                    MediaCache.getInstance().download(item.getUrl());
                }
                break;
            }

            // Covers view type 14; its left-text layout provides contentView, so the notice about
            // an unsupported message type always has a view to land in.
            default: {
                holder.contentView.setText("此版本不支持此消息类型，请升级到最新版");
                break;
            }
            case 99: { // 消息间隔过大
                // Separator row: shows the formatted time, and where the layout has a distance
                // view and the computed distance is positive, appends the distance in km after a
                // full-width space.
                String text = formatTime(item.getCreate_time());
                if (holder.distanceView != null) {
                    double distance = CoordinateConverter.getInstance(getContext()).getDistance(item.getUserLat(), item.getUserLng());
                    if(distance > 0){
                        // The distance is divided by 1000 before being tagged km, so the converter
                        // result is treated as metres. Example: 2500 gives 2.5 before formatting.
                        String km = StringUtils.formatNumber(distance / 1000.0, 10) + "km";
                        String t = text + "　" + km;
                        holder.distanceView.setText(t);
                    }else{
                        holder.distanceView.setText(text);
                    }
                }
                break;
            }
            // Common row for type 50 shows only the message text, with no send status or handlers.
            case 50: {
                holder.contentView.setText(item.getText());
                break;
            }
        }

        return pair.first;
    }


    /**
     * Sizes the view and starts the image load, returning the URL used for remote images, null for
     * a local file, and the raw URL for type 5.
     */
    private String bindImage(final ChattingMessageModel item, final ImageView image) {

        // Type 5 gets only its size here and no load; its GIF content is handled inside getView.
        if (item.getType() == 5) {
            MSize imageSize = parseImageSize(item.getUrl());
            if (imageSize != null) {
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px((int) (imageSize.width / 1.7));
                layoutParams.height = DensityUtils.dp2px((int) (imageSize.height / 1.7));
                image.setLayoutParams(layoutParams);
            }
            return item.getUrl();
        }

        File file = null;

        // A local file is used only if the path is set and points to an existing regular file;
        // otherwise the remote branch runs.
        if (!TextUtils.isEmpty(item.getFile_path())) {
            file = new File(item.getFile_path());
        }

        if (file != null && file.exists() && file.isFile()) {
            try {
                // inJustDecodeBounds reads only the width and height, without allocating pixels,
                // to size the view before the real load.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.getFile_path(), opts);
                MSize size = new MSize(opts.outWidth, opts.outHeight);

                // Raw pixel size is mapped to display size by ImageUrlUtils.getAvatarSize, and the
                // loader fetches the same local path.
                MSize scaledSize = ImageUrlUtils.getAvatarSize(getContext(), size);
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = scaledSize.width;
                layoutParams.height = scaledSize.height;
                image.setLayoutParams(layoutParams);

                Context context = getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(item.getFile_path());
                builder.imageView(image);
                builder.centerCrop();
                builder.placeholderDrawable(Placeholders.grayDrawable);
                ImageLoader.displayImage(context, builder.build());

            } catch (Exception e) {
            }
            return null;
        } else {
            String rawUrl = null;
            // Images read their size from url and locations from thumb_url; other types pass null
            // to parseImageSize, which then returns null.
            if (item.getType() == 1) {
                rawUrl = item.getUrl();
            }else if (item.getType() == 3) {
                rawUrl = item.getThumb_url();
            }
            MSize imageSize = parseImageSize(rawUrl);
            MSize scaledSize = ImageUrlUtils.getAvatarSize(getContext(), imageSize);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = scaledSize.width;
            layoutParams.height = scaledSize.height;
            image.setLayoutParams(layoutParams);
            // The resolved URL is requested at size variant 1, and the same string is returned for
            // the viewer's thumbnail.
            String url = ImageUrlUtils.getSizedUrl(1, ChatMessageUtils.resolveMediaUrl(activity, item.getType(), rawUrl));
            Context context = getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(url);
            builder.imageView(image);
            builder.placeholderDrawable(Placeholders.grayDrawable);
            builder.centerCrop();
            ImageLoader.displayImage(context, builder.build());
            return url;
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * 追加消息，与最后一条消息间隔超过5分钟时先插入时间分隔
     */
    public void appendMessages(final List<ChattingMessageModel> newMessages) {
        // An empty input returns before posting, so no separator is created for it.
        if (newMessages.isEmpty()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty adapter always gets a leading separator carrying the first new
                // message's time.
                if (getLastMessage() == null) {
                    ChattingMessageModel m = new ChattingMessageModel();
                    m.setType(99);
                    m.setCreate_time(newMessages.get(0).getCreate_time());
                    // The separator is inserted into the caller's list, so that list must be
                    // mutable and is changed by this call.
                    newMessages.add(0, m);
                } else {
                    long tartgetTime = getLastMessage().getCreate_time();
                    // The gap is measured against the first new message only, in milliseconds.
                    // Example: last at t and new at t + 360000 exceeds 300000, so a separator is
                    // inserted; t + 240000 is not.
                    if (newMessages.get(0).getCreate_time() - tartgetTime > 5 * 60 * 1000) {
                        ChattingMessageModel m = new ChattingMessageModel();
                        m.setType(99);
                        m.setCreate_time(newMessages.get(0).getCreate_time());
                        newMessages.add(0, m);
                    }
                }

                // Gaps between messages inside the batch are not checked, so no separators are
                // added among them.
                messages.addAll(newMessages);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加一条消息，与最后一条消息间隔超过5分钟时先插入时间分隔
     */
    public void addMessage(final ChattingMessageModel message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As in appendMessages, but the separator goes straight into the backing list
                // before the message.
                if (getLastMessage() == null) {
                    ChattingMessageModel model = new ChattingMessageModel();
                    model.setType(99);
                    model.setCreate_time(message.getCreate_time());
                    messages.add(model);
                } else {
                    long tartgetTime = getLastMessage().getCreate_time();
                    if (message.getCreate_time() - tartgetTime > 5 * 60 * 1000) {
                        ChattingMessageModel model = new ChattingMessageModel();
                        model.setType(99);
                        model.setCreate_time(message.getCreate_time());
                        // Only this gap branch copies the message's coordinates onto the
                        // separator, which lets the separator row compute distance; the empty-list
                        // separator does not set them.
                        model.setUserLat(message.getUserLat());
                        model.setUserLng(message.getUserLng());
                        messages.add(model);
                    }
                }

                messages.add(message);
                notifyDataSetChanged();
            }
        });
    }

    // 状态：1 发送中，2 发送成功，0 发送失败
    private void bindSendStatus(View sending, View failImage, final ChattingMessageModel data) {
        if (data.getStatus() == 1) {
            if (sending != null) {
                sending.setVisibility(View.VISIBLE);
            }

            if (failImage != null) {
                failImage.setVisibility(View.GONE);
            }
        } else if (data.getStatus() == 2) {
            if (sending != null) {
                sending.setVisibility(View.GONE);
            }
            if (failImage != null) {
                failImage.setVisibility(View.GONE);
            }
        } else if (data.getStatus() == 0) {
            if (sending != null) {
                sending.setVisibility(View.GONE);
            }
            if (failImage != null) {
                failImage.setVisibility(View.VISIBLE);
            }
        }

        // Retry on failure requires the activity to be a ChattingActivity; the cast throws
        // otherwise. With no IM service the click does nothing; with one it sets status 1, shows
        // the sending view, resends and shows a toast with the message's nCode and sCode.
        if (failImage != null && data.getStatus() == 0) {
            failImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((ChattingActivity) activity).getImService() != null) {
                        if (sending != null) {
                            sending.setVisibility(View.VISIBLE);
                        }
                        view.setVisibility(View.GONE);
                        data.setStatus(1);
                        ((ChattingActivity) activity).getImService().sendMessage(data);
                        ToastUtils.showStyledToast(getContext(), "c: " + data.nCode + ", s: " + data.sCode).show();
                    }
                }
            });
        }
    }

    /**
     * Inserts at the front in the given order without adding separators; the parameter shadows the
     * field, hence the qualified reference.
     */
    public void prependMessages(final List<ChattingMessageModel> messages) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChattingAdapter.this.messages.addAll(0, messages);
                ChattingAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Lookup runs on the calling thread while the update is posted, so true means a match was
     * found, not that the new status is already applied.
     */
    public boolean updateMessageStatus(final ChattingMessageModel status) {
        final ChattingMessageModel model = findMessageById(status.getId());
        if (model == null) {
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                model.setStatus(status.getStatus());
                notifyDataSetChanged();
            }
        });

        return true;
    }

    /**
     * Linear scan returning the first match by id, or null.
     */
    public ChattingMessageModel findMessageById(long id) {
        for (ChattingMessageModel m : messages) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with a positive id, skipping any whose id is zero or negative, or
     * null if none has one.
     */
    public ChattingMessageModel getFirstMessageWithId() {
        if (messages.isEmpty()) {
            return null;
        }
        for (int i = 0; i < messages.size(); i++) {
            ChattingMessageModel message = messages.get(i);
            if (message.getId() > 0) {
                return message;
            }

        }
        return null;
    }

    /**
     * Empties the list on the calling thread and does not call notifyDataSetChanged.
     */
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Reuses convertView only when it carries a holder whose viewType equals the requested type;
     * otherwise inflates the matching layout and fills a new holder.
     */
    private Pair<View, ViewHolder> getViewHolder(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null || ((ViewHolder) convertView.getTag()).viewType != type) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.chatting_message_right_text, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.chatting_message_right_image, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.chatting_message_right_voice, parent, false);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.chatting_message_right_location, parent, false);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.chatting_message_right_link, parent, false);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.chatting_message_right_photo, parent, false);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.chatting_message_left_text, parent, false);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.chatting_message_left_image, parent, false);
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.chatting_message_left_voice, parent, false);
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.chatting_message_left_location, parent, false);
                    break;
                case 10:
                    convertView = inflater.inflate(R.layout.chatting_message_left_photo, parent, false);
                    break;
                case 11:
                    convertView = inflater.inflate(R.layout.chatting_message_left_link, parent, false);
                    break;
                case 12:
                    convertView = inflater.inflate(R.layout.chatting_message_common, parent, false);
                    break;
                case 13:
                    convertView = inflater.inflate(R.layout.chatting_message_memo, parent, false);
                    break;
                // Fallback type 14 reuses the left text layout so unknown messages render as text
                // bubbles.
                case 14:
                    convertView = inflater.inflate(R.layout.chatting_message_left_text, parent, false);
                    break;
            }

            // findViewById returns null for ids missing from a layout, so each holder gets only
            // the views its layout provides.
            if (convertView != null) {
                holder.viewType = type;
                holder.timeView = (TextView) convertView.findViewById(R.id.chatting_item_time);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.chatting_item_avatar);
                holder.contentView = (TextView) convertView.findViewById(R.id.chatting_item_content);
                holder.imageView = (ImageView) convertView.findViewById(R.id.chatting_item_image);
                holder.sendingView = convertView.findViewById(R.id.chatting_item_sending);
                holder.rightMedia = (ChatMediaViewRight) convertView.findViewById(R.id.chatting_item_voice);
                holder.leftMedia = (ChatMediaViewLeft) convertView.findViewById(R.id.chatting_item_voice_left);
                holder.locationView = (TextView) convertView.findViewById(R.id.chatting_item_location);
                holder.failIcon = (ImageView) convertView.findViewById(R.id.chatting_item_send_fail);
                holder.distanceView = (TextView) convertView.findViewById(R.id.chatting_item_time_dist);
                holder.summaryView = (TextView) convertView.findViewById(R.id.chatting_item_summary);
                holder.sourceView = (TextView) convertView.findViewById(R.id.chatting_item_source);
                holder.clickArea = convertView.findViewById(R.id.chatting_item_click_area);
                holder.mediaContainer = (LinearLayout) convertView.findViewById(R.id.chatting_item_media_container);
                holder.extraView = (TextView) convertView.findViewById(R.id.chatting_item_extra);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Returns the row view together with its holder, since getView needs both.
        return new Pair<View, ViewHolder>(convertView, holder);
    }

    /**
     * Affects only rows bound afterwards; callers must refresh the list to redraw rows already
     * shown.
     */
    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    /**
     * 获取未播放的语音消息
     */
    private List<ChattingMessageModel> getUnreadVoiceMessages(int startPosition) {
        // The local list shadows the field; the loop reads this.messages from startPosition to the
        // end, collecting type 2 entries with is_read 0.
        List<ChattingMessageModel> messages = new ArrayList<>();
        for (int i = startPosition; i < this.messages.size(); i++) {
            ChattingMessageModel m = this.messages.get(i);
            if (m.getType() == 2 && m.getIs_read() == 0) {
                messages.add(m);
            }
        }
        return messages;
    }

    /**
     * Reads dimensions from a name of the form prefix_width_height.ext. Example: "abc_640_480.jpg"
     * splits into three parts, giving 640 and 480. A null URL gives null.
     */
    public MSize parseImageSize(String url) {
        MSize size = null;
        if (url != null) {
            String[] arr = url.split("_");
            // Any split count other than three, such as "a_b_640_480.jpg", falls back to 100x100.
            if (arr.length == 3) {
                int w = TextFormatUtils.parseInt(arr[1]);
                int dot = arr[2].indexOf(".");
                // The extension after the first dot of the last part is dropped before parsing the
                // height.
                int h = TextFormatUtils.parseInt(dot >= 0 ? arr[2].substring(0, dot) : arr[2]);
                size = new MSize(w, h);
            } else {
                size = new MSize(100, 100);
            }
        }

        return size;
    }

    /**
     * Chooses between today's clock time, a yesterday-prefixed clock time, and a full date,
     * comparing calendar days in the default time zone.
     */
    private String formatTime(long timestamp) {
        final Time time = new Time();
        time.set(timestamp);

        // android.text.format.Time and Calendar both count months from zero and use day of month
        // for monthDay and DATE, so these fields compare directly.
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        Calendar now = Calendar.getInstance();

        boolean today = false;
        boolean yesterday = false;

        if ((thenYear == now.get(Calendar.YEAR))
                && (thenMonth == now.get(Calendar.MONTH))
                && (thenMonthDay == now.get(Calendar.DATE))) {
            today = true;
            // it is today.
        }

        // Stepping now back one day lets the same three-field test detect yesterday, including
        // across month and year boundaries.
        now.add(Calendar.DATE, -1);

        if ((thenYear == now.get(Calendar.YEAR))
                && (thenMonth == now.get(Calendar.MONTH))
                && (thenMonthDay == now.get(Calendar.DATE))) {
            yesterday = true;
            // it is yesterday.
        }

        Date date = new Date(timestamp);
        if (today) {
            return timeFormat.format(date);
        } else if (yesterday) {
            return yesterdayTimeFormat.format(date);
        }

        return dateFormat.format(date);
    }

    /**
     * Builds the report form: uid when not null, msg_id when positive, the 1-4 reason type, and
     * report_type fixed to 1.
     */
    private void reportMessage(String uid, Long messageId, int type) {
        Map<String, String> params = new HashMap<>();
        if (uid != null) {
            params.put("uid", uid);
        }
        if (messageId > 0) {
            params.put("msg_id", String.valueOf(messageId));
        }
        params.put("type", String.valueOf(type));
        params.put("report_type", "1");

        // The request is asynchronous; the toast saying the report succeeded appears only on a
        // result that ResultKt.handleSuccess accepts.
        DataFactory.create(UserApi.class).reportContent(params).enqueue(new CacheCallback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handleSuccess(response, result -> {
                    Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
                    return null;
                });
            }
        });
    }
}
