/*
 * Binds forum search results onto the same row layout as the forum list, adding a divider that is
 * hidden on the last row and a name view that highlights the keywords list. The picture is loaded
 * through the sized URL with rounded corners, the counts are prefixed with their labels, and the
 * intro is shown only when it is non-empty.
 */
package cn.branonex.dratetia.ui.chelunhui.forumlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.SearchForumModel;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛搜索列表适配器
 */
public class SearchForumAdapter extends cn.branonex.dratetia.utils.HolderAdapter<SearchForumModel, SearchForumAdapter.SearchForumHolder> {

	/**
	 * Kept from the constructor, although bindView reads the context through getContext().
	 */
	private Context context;

	public SearchForumAdapter(Context context) {
		super(context, SearchForumHolder.class);
		this.context = context;
	}

	/**
	 * Passed to the name view as its highlight keywords on every bind.
	 */
	private List<String> keywords = new ArrayList<>();

	@Override
	public void bindView(int position, View convertView, ViewGroup parent,
			SearchForumModel model, SearchForumHolder holder) {
		// The last row hides its divider, and both branches set visibility because rows are
		// recycled.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		Context context = getContext();
		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
		builder.url(ImageUrlUtils.getSizedUrl(4, model.getPicture()));
		builder.into(holder.icon);
		builder.centerCrop();
		// A corner radius of 4 dp, converted to pixels.
		builder.roundCorners(DensityUtils.dp2px(4.0F));
		ImageLoader.displayImage(context, builder.build());

		holder.nameText.setHighlightKeyword(keywords);
		holder.nameText.setText(model.getName());

		holder.memberText.setText("成员 " + StringUtils.formatWan(model.getMembers()));
		holder.postText.setText("话题 " + StringUtils.formatWan(model.getAllposts()));

		// Visibility is set in both branches so that a recycled row does not keep the previous
		// result's intro state.
		if (TextUtils.isEmpty(model.getIntro())) {
			holder.introText.setVisibility(View.GONE);
		} else {
			holder.introText.setVisibility(View.VISIBLE);
			holder.introText.setText(model.getIntro());
		}
		holder.root.setBackgroundResource(R.drawable.listview_item_bg_sel);

		// Ten dp of padding on all sides, reapplied on every bind.
		int margin = DensityUtils.dp2px(10.0F);
		holder.root.setPadding(margin, margin, margin, margin);
	}

	/**
	 * Uses item_forum like the forum list, but also binds the divider view and uses a RichTextView
	 * for the name.
	 */
	@Layout(R.layout.item_forum)
	public static class SearchForumHolder {
		@ResourceId(R.id.alphaImageView)
		public ImageView icon;
		@ResourceId(R.id.nameText)
		public RichTextView nameText;
		@ResourceId(R.id.memberText)
		public TextView memberText;
		@ResourceId(R.id.postText)
		public TextView postText;
		@ResourceId(R.id.introText)
		public TextView introText;
		@ResourceId(R.id.contentRoot)
		public RelativeLayout root;
		@ResourceId(R.id.divider)
		public View divider;
	}


}
