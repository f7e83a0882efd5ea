/*
 * Binds system messages into rows of an annotation-driven list adapter. Each row shows the
 * sender's avatar, name, time and text, and optionally a picture. bindView resets every
 * conditional view on each call, because rows are recycled. When a message carries a jump URL, the
 * whole row becomes clickable. A click either opens the URL in the in-app browser, or, for one
 * specific scheme and host, asks the user to install a companion app first. Tapping the avatar
 * opens the sender's profile.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.message.SysMsgModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.message.FragmentSysMsg;
import cn.branonex.dratetia.ui.message.widget.DynamicScaleImageView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.BrowserUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import cn.branonex.common.adapter.AnnotatedListAdapter;

/**
 * 系统消息Adapter
 */
public class SysMessageAdapter extends AnnotatedListAdapter<SysMsgModel, SysMessageAdapter.SysMsgViewHolder> {

    private Activity activity;

    private FragmentSysMsg fragment;

    /**
     * The fragment constructor takes its activity from the fragment and also keeps the fragment.
     * The activity constructor leaves fragment null.
     */
    public SysMessageAdapter(FragmentSysMsg fragment) {
        super(fragment.getActivity(), SysMsgViewHolder.class);
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        new TipDialog(fragment.getActivity());
    }

    public SysMessageAdapter(Activity activity) {
        super(activity, SysMsgViewHolder.class);
        this.activity = activity;
        new TipDialog(activity);
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, SysMsgModel item, SysMsgViewHolder holder) {
        TextFormatUtils.parseInt(item.getType());
        holder.adminNameView.setText(item.getAdmin_name());
        holder.contentView.setText(item.getContent());
        holder.createdView.setText(item.getCreated());
        ImageRequest.ImageRequestBuilder avatarRequest = new ImageRequest.ImageRequestBuilder();
        // The avatar URL is rewritten by ImageUrlUtils with size argument 4 before loading.
        avatarRequest.url(ImageUrlUtils.getSizedUrl(4, item.getAdmin_avatar()));
        avatarRequest.into(holder.avatarView);
        avatarRequest.placeholder(R.drawable.chat_default_header);
        ImageLoader.load(getContext(), avatarRequest.build());
        holder.avatarView.setOnClickListener(v -> PersonCenterActivity.launch(activity, item.getAdmin_id()));
        if (!TextUtils.isEmpty(item.getPic())) {
            // The picture's aspect ratio comes from the message's width and height strings, parsed
            // to ints, so the view can be sized before the image arrives.
            holder.pictureView.setRatio(TextFormatUtils.parseInt(item.getWidth()), TextFormatUtils.parseInt(item.getHeight()));
            holder.pictureView.setVisibility(View.VISIBLE);
            ImageRequest.ImageRequestBuilder pictureRequest = new ImageRequest.ImageRequestBuilder();
            pictureRequest.url(item.getPic());
            pictureRequest.into(holder.pictureView);
            pictureRequest.placeholderDrawable(Placeholders.grayDrawable);
            ImageLoader.load(getContext(), pictureRequest.build());
        } else {
            holder.pictureView.setVisibility(View.GONE);
        }
        holder.actionView.setText("查看");
        // setFlags replaces the whole flag set, so any underline or strike flag from an earlier
        // bind is dropped and only anti-aliasing remains.
        holder.actionView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        holder.actionView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.drawable.forum_ico_gotoarrow,
                0
        );
        holder.actionView.setCompoundDrawablePadding(DensityUtils.dp2px(2));
        // Background, click listener and action label are all set or all cleared together, so a
        // recycled row never keeps the click target of a previous message.
        if (!TextUtils.isEmpty(item.getJump_url())) {
            convertView.setBackgroundResource(R.drawable.btn_list);
            convertView.setOnClickListener(arg0 -> {
                Uri uri = Uri.parse(item.getJump_url());
                String host = uri.getHost();
                String scheme = uri.getScheme();
                // The install prompt appears only when the URI has this scheme and host and the
                // companion package is not installed. Any other URI, or the same URI with the
                // package present, falls through to the browser.
                if ("autopaiwz".equals(scheme)
                        && "payorder".equals(host)
                        && !BrowserUtils.isPackageInstalled(arg0.getContext(), "cn.branonex.wzsearch")) {
                    AlertDialogs.create(arg0.getContext())
                            .setMessage("请下载《行途查违章》，方便查看详细订单信息哦")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("下载", (dialog, which) -> BrowserUtils.openInBrowser(arg0.getContext(), "https://a.app.qq.com/o/simple.jsp?pkgname=cn.branonex.wzsearch&g_f=991673")).show();

                } else {
                    // The event is logged before the browser opens. The URL is passed under the
                    // "news_url" extra.
                    EventTracker.logEventDebug(getContext(), "230_system_message_content_click");
                    Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                    intent.putExtra("news_url", item.getJump_url());
                    CommonBrowserActivity.launchActivity(getContext(), intent);
                }
            });
            holder.actionView.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(0);
            convertView.setOnClickListener(null);
            holder.actionView.setVisibility(View.GONE);
        }

        // The three extra views are hidden on every bind; this adapter never shows them.
        holder.extraLayout.setVisibility(View.GONE);

        holder.secondExtraView.setVisibility(View.GONE);

        holder.firstExtraView.setVisibility(View.GONE);
    }

    /**
     * The annotations pair this holder with its row layout and each field with a view id. The
     * holder has no constructor logic of its own.
     */
    @Layout(R.layout.item_system_msg)
    public static class SysMsgViewHolder {

        @ResourceId(R.id.chat_msg_avatar)
        public ImageView avatarView;

        @ResourceId(R.id.chat_msg_admin)
        public TextView adminNameView;

        @ResourceId(R.id.chat_msg_created)
        public TextView createdView;

        @ResourceId(R.id.chat_msg_content)
        public TextView contentView;

        @ResourceId(R.id.chat_msg_pic)
        public DynamicScaleImageView pictureView;

        @ResourceId(R.id.chat_msg_action)
        public TextView actionView;

        @ResourceId(R.id.sys_msg_extra_layout)
        LinearLayout extraLayout;

        @ResourceId(R.id.sys_msg_extra_second)
        View secondExtraView;

        @ResourceId(R.id.sys_msg_extra_first)
        View firstExtraView;

    }

}
