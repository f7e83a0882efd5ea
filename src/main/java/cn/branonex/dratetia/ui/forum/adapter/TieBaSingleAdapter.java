/*
 * Draws forum replies as ListView rows, with the fields of ReplyViewHolder bound from the row
 * layout through annotations. Two side maps feed the binding: userMap, looked up by uid, supplies
 * authors, and replyMap, looked up by quote pid, supplies quoted replies; both are filled through
 * addUserInfos, addReplies and putReply. Topic, page type, admin flag and divider position set how
 * each row looks. onBindItem chooses tags, avatar, content, images, the quote block, voice, and
 * which action button to show, and it forwards taps to ItemActionListener. notifyDataSetChanged
 * also toggles an optional empty view, and release drops references and data.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.utils.AtFriendUtils;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ForumTypeUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.forum.widget.ZanPersonView;
import cn.branonex.dratetia.ui.forum.widget.text.TextSpanWidgets;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.UserMentionSpan;
import com.dratetia.support.clchelunhelper.voice.VoiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TieBaSingleAdapter
  extends AnnotatedListAdapter<ReplyToMeModel, TieBaSingleAdapter.ReplyViewHolder>
{
  /**
   * Screen width minus 65dp, passed to the voice manager as the width for voice views; for
   * example, a 1080px screen at density 3 gives about 1080 - 195 = 885.
   */
  public int contentWidth;
  public VoiceManager voicePlayer;
  public TieBaSingleAdapter.ItemActionListener listener;
  private Activity activity;
  private Map<String, UserInfo> userMap;
  private Map<String, ReplyToMeModel> replyMap;
  private int screenWidth;
  private int pageType;
  private ForumTopicModel topic;
  private String topicId;
  private String topicAuthorId;
  private boolean isAdmin;
  /**
   * Used on page type 111: index of the first row in the second section. A positive value also
   * means a first section starts at row 0.
   */
  private int dividerPosition;
  private View emptyView;
  
  public void setAdmin(boolean paramBoolean)
  {
    this.isAdmin = paramBoolean;
  }
  
  public int getDividerPosition()
  {
    return this.dividerPosition;
  }
  
  public void setDividerPosition(int paramInt)
  {
    this.dividerPosition = paramInt;
  }
  
  /**
   * Delegates to the base constructor, then computes the widths, creates both maps, gets the
   * shared voice manager and sets an empty topic so topic getters work before bindTopic.
   */
  public TieBaSingleAdapter(Activity paramActivity)
  {
    this(paramActivity, ReplyViewHolder.class);
    this.activity = paramActivity;
    this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
    this.contentWidth = (this.screenWidth - DensityUtils.dip2px(this.activity, 65.0F));
    this.userMap = new HashMap();
    this.replyMap = new HashMap();
    this.voicePlayer = VoiceManager.Companion.getInstance(this.activity);
    this.topic = new ForumTopicModel();
  }
  
  public void setTopic(ForumTopicModel paramForumTopicModel)
  {
    // A null topic is ignored and the previous one is kept.
    if (paramForumTopicModel != null) {
      this.topic = paramForumTopicModel;
    }
  }
  
  public void bindTopic(String paramString1, String paramString2, ForumTopicModel paramForumTopicModel)
  {
    this.topicId = paramString1;
    this.topicAuthorId = paramString2;
    if (paramForumTopicModel != null) {
      this.topic = paramForumTopicModel;
    }
    // Refreshes every row, because the author id and topic flags affect buttons and labels on each
    // of them.
    notifyDataSetChanged();
  }
  
  public TieBaSingleAdapter(Context paramContext, Class<ReplyViewHolder> paramClass)
  {
    super(paramContext, paramClass);
  }
  
  @Override
  public void onBindItem(int paramInt, View paramView, ViewGroup paramViewGroup, final ReplyToMeModel paramReplyToMeModel, final ReplyViewHolder paramReplyViewHolder)
  {
    if (paramReplyViewHolder.otherVoiceView != null) {
      // Gives the quote voice view an id built from the row position.
      paramReplyViewHolder.otherVoiceView.setViewId(String.valueOf(paramInt));
    }
    if (this.pageType == 111)
    {
      // Example: with dividerPosition 3, row 0 gets the first-section tag and row 3 the second;
      // with dividerPosition 0, row 0 gets only the second-section tag.
      if ((this.dividerPosition > 0) && (paramInt == 0))
      {
        paramReplyViewHolder.topTagView.setVisibility(View.VISIBLE);
        paramReplyViewHolder.topTagView.setBackgroundColor(-45747);
        paramReplyViewHolder.topTagView.setText("热门留言");
      }
      else if (paramInt == this.dividerPosition)
      {
        paramReplyViewHolder.topTagView.setVisibility(View.VISIBLE);
        paramReplyViewHolder.topTagView.setBackgroundColor(-10828812);
        paramReplyViewHolder.topTagView.setText("最新留言");
      }
      else
      {
        paramReplyViewHolder.topTagView.setVisibility(View.GONE);
      }
      paramReplyViewHolder.topLineView.setVisibility(View.GONE);
    }
    else
    {
      // On other page types no tag is shown, and only row 0 shows the top line.
      paramReplyViewHolder.topTagView.setVisibility(View.GONE);
      if (paramInt == 0) {
        paramReplyViewHolder.topLineView.setVisibility(View.VISIBLE);
      } else {
        paramReplyViewHolder.topLineView.setVisibility(View.GONE);
      }
    }
    final UserInfo localUserInfo = this.userMap.get(paramReplyToMeModel.getUid());
    // The second argument is true only when auth equals 1. An author missing from userMap gets a
    // default avatar, and taps on it do nothing.
    if (localUserInfo != null) {
      paramReplyViewHolder.avatarView.showAvatar(localUserInfo.getAvatar(), localUserInfo.getAuth() == 1);
    } else {
      paramReplyViewHolder.avatarView.showAvatar(null, false);
    }
    paramReplyViewHolder.avatarView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        if (localUserInfo != null) {
          PersonCenterActivity.launch(TieBaSingleAdapter.this.getContext(), localUserInfo.getUid());
        }
      }
    });
    paramReplyViewHolder.userInfoView.bind(paramReplyToMeModel, localUserInfo, this.topicAuthorId, this.pageType);
    // The image list is shown only when the reply has at least one image.
    if ((paramReplyToMeModel.getImg() != null) && (paramReplyToMeModel.getImg().size() != 0))
    {
      paramReplyViewHolder.myImageList.setVisibility(View.VISIBLE);
      bindImageList(paramReplyToMeModel.getImg(), this.topicId, paramReplyViewHolder.myImageList, this.activity);
    }
    else
    {
      paramReplyViewHolder.myImageList.setVisibility(View.GONE);
    }
    paramReplyViewHolder.myImageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        if (TieBaSingleAdapter.this.listener != null)
        {
          // Rebuilds the reply's image list from the inner adapter's current items before
          // reporting the tapped index, so the model the listener gets matches the images on
          // screen.
          ListAdapter localListAdapter = paramReplyViewHolder.myImageList.getAdapter();
          ArrayList<ImageModel> localArrayList = new ArrayList<>(localListAdapter.getCount());
          for (int i = 0; i < localListAdapter.getCount(); i++) {
            localArrayList.add((ImageModel)localListAdapter.getItem(i));
          }
          paramReplyToMeModel.setImg(localArrayList);
          TieBaSingleAdapter.this.listener.onImageClick(paramAnonymousInt, paramReplyViewHolder, paramReplyToMeModel);
        }
      }
    });
    if (TextUtils.isEmpty(paramReplyToMeModel.getContent()))
    {
      paramReplyViewHolder.myContentView.setVisibility(View.GONE);
    }
    else
    {
      paramReplyViewHolder.myContentView.setVisibility(View.VISIBLE);
      paramReplyViewHolder.myContentView.setAtSpan(AtFriendUtils.parseAtFriends(paramReplyToMeModel.getAt_friend()));
      paramReplyViewHolder.myContentView.setText(paramReplyToMeModel.getContent());
    }
    // The quote block appears only when the quoted pid is in replyMap; an unknown pid hides it.
    ReplyToMeModel localReplyToMeModel = getReply(paramReplyToMeModel.getQuote_pid());
    if (localReplyToMeModel == null)
    {
      paramReplyViewHolder.replyOtherLayout.setVisibility(View.GONE);
    }
    else
    {
      paramReplyViewHolder.replyOtherLayout.setVisibility(View.VISIBLE);
      paramReplyViewHolder.replyOtherView.setVisibility(View.VISIBLE);
      UserInfo localQuoteUserInfo = this.userMap.get(paramReplyToMeModel.getQuote_uid());
      // An unknown quoted user gives an empty name, an empty mention span and an empty uid.
      String str = "";
      if (localQuoteUserInfo != null) {
        str = localQuoteUserInfo.getBeizName();
      }
      UserMentionSpan localUserMentionSpan = new UserMentionSpan();
      localUserMentionSpan.setText(str);
      localUserMentionSpan.setName(str);
      localUserMentionSpan.setUid(localQuoteUserInfo != null ? localQuoteUserInfo.getUid() : "");
      localUserMentionSpan.setClickHandler(new TextSpanWidgets.UserClickSpan());
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
      // On page 111 the prefix has no floor; otherwise oid "1" gets its own label and any other
      // oid is shown as a floor number, so oid "5" yields a prefix containing 5.
      localSpannableStringBuilder.append(this.pageType == 111 ? "回复 "
          : TextUtils.equals(localReplyToMeModel.getOid(), "1") ? "回复沙发 "
          : "回复" + localReplyToMeModel.getOid() + "楼 ");
      int i = localSpannableStringBuilder.length();
      localSpannableStringBuilder.append(str);
      // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span covers only the name, and the ": "
      // appended right after it stays outside.
      localSpannableStringBuilder.setSpan(localUserMentionSpan, i, localSpannableStringBuilder.length(), 33);
      localSpannableStringBuilder.append(": ");
      // The quoted body is its text, or an image placeholder when it has images and no text; a
      // reply with only media adds nothing here, and its voice goes to otherVoiceView.
      if (!TextUtils.isEmpty(localReplyToMeModel.getContent())) {
        localSpannableStringBuilder.append(localReplyToMeModel.getContent());
      } else if ((localReplyToMeModel.getImg() != null) && (localReplyToMeModel.getImg().size() != 0)) {
        localSpannableStringBuilder.append("[图片]");
      } else if (localReplyToMeModel.getMedia() != null) {
        localSpannableStringBuilder.append("");
      }
      paramReplyViewHolder.replyOtherView.setAtSpan(AtFriendUtils.parseAtFriends(localReplyToMeModel.getAt_friend()));
      paramReplyViewHolder.replyOtherView.setText(localSpannableStringBuilder);
      playMedia(localReplyToMeModel.getMedia(), paramReplyViewHolder.otherVoiceView);
    }
    // The reply's own voice is always bound, and the voice manager receives whatever media the
    // reply holds.
    playMedia(paramReplyToMeModel.getMedia(), paramReplyViewHolder.myVoiceView);
    paramReplyViewHolder.replyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_generic_reply_btnblue_icon, 0, 0, 0);
    paramReplyViewHolder.replyButton.setCompoundDrawablePadding(DensityUtils.dip2px(this.activity, 2.0F));
    paramReplyViewHolder.leftOneView.setVisibility(View.VISIBLE);
    // ctime is parsed from a string to a long before it is formatted as a time.
    paramReplyViewHolder.leftOneView.setText(TimeUtils.formatTime(Long.valueOf(NumberUtils.parseLong(paramReplyToMeModel.getCtime()))));
    // A null city is shown as empty text, kept to one line and ellipsized after 7 ems.
    paramReplyViewHolder.leftTextView.setText(paramReplyToMeModel.getCity_name() == null ? "" : paramReplyToMeModel.getCity_name());
    paramReplyViewHolder.leftTextView.setSingleLine();
    paramReplyViewHolder.leftTextView.setEllipsize(TextUtils.TruncateAt.END);
    paramReplyViewHolder.leftTextView.setMaxEms(7);
    // Reply and action buttons are possible only for replies whose type is not "1", and only when
    // the page type is 111 or the topic type is not restricted; otherwise both are hidden.
    if ((!"1".equals(paramReplyToMeModel.getType())) && ((this.pageType == 111) || (!ForumTypeUtils.isRestrictedType(this.topic.getType()))))
    {
      // On page 111 the reply button is hidden on the current user's own replies.
      if ((this.pageType == 111) && (paramReplyToMeModel.getUid() != null) && (paramReplyToMeModel.getUid().equals(AccountUtils.getUid(this.activity)))) {
        paramReplyViewHolder.replyButton.setVisibility(View.GONE);
      } else {
        paramReplyViewHolder.replyButton.setVisibility(View.VISIBLE);
      }
      // The action button goes by priority: manage for page-111 admins or topic managers and
      // sub-managers on any page, then delete on page 111 for the admin flag or an own reply, then
      // edit for an own reply, and otherwise it is hidden.
      if (((this.pageType == 111) && (ForumRoleUtils.isAdmin(this.activity)))
          || (ForumRoleUtils.isManager(this.activity, this.topic.getIs_manager()))
          || (ForumRoleUtils.isSubManager(this.topic.getIs_son_manager(), this.topic.getSon_manager_power())))
      {
        paramReplyViewHolder.actionButton.setVisibility(View.VISIBLE);
        paramReplyViewHolder.actionButton.setText("管理");
        paramReplyViewHolder.actionButton.setTextColor(this.activity.getResources().getColor(R.color.forum_dan_blue));
        paramReplyViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_single_manager_reply, 0, 0, 0);
        paramReplyViewHolder.actionButton.setCompoundDrawablePadding(DensityUtils.dip2px(this.activity, 2.0F));
        paramReplyViewHolder.actionButton.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            if (TieBaSingleAdapter.this.listener != null) {
              TieBaSingleAdapter.this.listener.onManageClick(paramAnonymousView, paramReplyToMeModel, localUserInfo);
            }
          }
        });
      }
      else if ((this.pageType == 111) && ((this.isAdmin) || (TextUtils.equals(paramReplyToMeModel.getUid(), AccountUtils.getUid(this.activity)))))
      {
        paramReplyViewHolder.actionButton.setVisibility(View.VISIBLE);
        paramReplyViewHolder.actionButton.setText("删除");
        paramReplyViewHolder.actionButton.setTextColor(this.activity.getResources().getColor(R.color.forum_818181_black));
        paramReplyViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_single_delete_reply, 0, 0, 0);
        paramReplyViewHolder.actionButton.setCompoundDrawablePadding(DensityUtils.dip2px(this.activity, 2.0F));
        paramReplyViewHolder.actionButton.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            if (TieBaSingleAdapter.this.listener != null) {
              TieBaSingleAdapter.this.listener.onDeleteClick(paramAnonymousView, paramReplyToMeModel, localUserInfo);
            }
          }
        });
      }
      else if ((paramReplyToMeModel.getUid() != null) && (paramReplyToMeModel.getUid().equals(AccountUtils.getUid(this.activity))))
      {
        paramReplyViewHolder.actionButton.setVisibility(View.VISIBLE);
        paramReplyViewHolder.actionButton.setText("编辑");
        paramReplyViewHolder.actionButton.setTextColor(this.activity.getResources().getColor(R.color.forum_818181_black));
        paramReplyViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_single_delete_edit, 0, 0, 0);
        paramReplyViewHolder.actionButton.setCompoundDrawablePadding(DensityUtils.dip2px(this.activity, 2.0F));
        paramReplyViewHolder.actionButton.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            if (TieBaSingleAdapter.this.listener != null) {
              TieBaSingleAdapter.this.listener.onEditClick(paramAnonymousView, paramReplyToMeModel);
            }
          }
        });
      }
      else
      {
        paramReplyViewHolder.actionButton.setVisibility(View.GONE);
      }
    }
    else
    {
      paramReplyViewHolder.replyButton.setVisibility(View.GONE);
      paramReplyViewHolder.actionButton.setVisibility(View.GONE);
    }
    // Replies of type "1" get no like view.
    if (!"1".equals(paramReplyToMeModel.getType()))
    {
      paramReplyViewHolder.likeView.setVisibility(View.VISIBLE);
      int i = DensityUtils.dip2px(this.activity, 1.0F);
      paramReplyViewHolder.likeView.setCompoundDrawablePadding(i * 3);
      // The count is set here only for liked replies; for every row the like text is set again
      // below.
      if (paramReplyToMeModel.getAdmired() == 1)
      {
        paramReplyViewHolder.likeView.setText(paramReplyToMeModel.getAdmires());
        paramReplyViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_good, 0, 0, 0);
        paramReplyViewHolder.likeView.setTextColor(this.activity.getResources().getColor(R.color.common_blue));
      }
      else
      {
        paramReplyViewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_no_good, 0, 0, 0);
        paramReplyViewHolder.likeView.setTextColor(this.activity.getResources().getColor(R.color.forum_818181_black));
      }
      paramReplyViewHolder.likeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          if (TieBaSingleAdapter.this.listener != null) {
            TieBaSingleAdapter.this.listener.onLikeClick(paramAnonymousView, paramReplyToMeModel);
          }
        }
      });
    }
    else
    {
      paramReplyViewHolder.likeView.setVisibility(View.GONE);
    }
    // When bit 0x2 of topic_status is set, the reply button gets its alternative label and the
    // like view may offer accepting an answer.
    if ((this.topic.getTopic_status() & 0x2) == 2)
    {
      paramReplyViewHolder.replyButton.setText("回答");
      // The topic type is turned into text and parsed back to an int so its bits can be tested.
      String localType = String.valueOf(this.topic.getType());
      int j;
      if (localType == null) {
        j = 0;
      } else {
        j = NumberUtils.parseInt(localType);
      }
      // bit 0x100 of the topic type enables accepting an answer
      if (((j & 0x100) > 0) && (this.topic.getGood_answer() == 0) && (this.topicAuthorId != null)
          && (this.topicAuthorId.equals(AccountUtils.getUid(this.activity))) && (!this.topicAuthorId.equals(paramReplyToMeModel.getUid())))
      {
        int k = NumberUtils.parseInt(paramReplyToMeModel.getAdmires());
        // The admire count comes first only when it is non-zero: 0 shows just the label, and 4
        // shows "4 " followed by it.
        paramReplyViewHolder.likeView.setText(String.format("%s采纳", k == 0 ? "" : k + " "));
      }
      else
      {
        paramReplyViewHolder.likeView.setText(paramReplyToMeModel.getAdmires());
      }
      // The best-answer badge needs both bit 0x100 on the topic and good_answer equal to 1 on the
      // reply.
      if (((j & 0x100) > 0) && (paramReplyToMeModel.getGood_answer() == 1)) {
        paramReplyViewHolder.bestAnswerView.setVisibility(View.VISIBLE);
      } else {
        paramReplyViewHolder.bestAnswerView.setVisibility(View.GONE);
      }
    }
    else
    {
      paramReplyViewHolder.replyButton.setText("回复");
      paramReplyViewHolder.bestAnswerView.setVisibility(View.GONE);
      paramReplyViewHolder.likeView.setText(paramReplyToMeModel.getAdmires());
    }
    if (this.listener != null) {
      // Called last, so the listener can change anything the default binding set.
      this.listener.onItemBind(paramReplyToMeModel, paramReplyViewHolder);
    }
  }
  
  public void playMedia(Media paramMedia, final ForumVoiceView paramForumVoiceView)
  {
    // Hands binding to the shared voice manager, with contentWidth as the width to use.
    this.voicePlayer.bindVoice(this.contentWidth, paramMedia, paramForumVoiceView);
  }
  
  /**
   * An empty or null list hides the view. An existing adapter is reused and refilled, and it is
   * assumed to be a ZanImageAdapter.
   */
  public void bindImageList(List<ImageModel> paramList, String paramString, ListView paramListView, Context paramContext)
  {
    if ((paramList == null) || (paramList.size() == 0))
    {
      paramListView.setVisibility(View.GONE);
      return;
    }
    paramListView.setVisibility(View.VISIBLE);
    if (paramListView.getAdapter() != null)
    {
      ZanPersonView.ZanImageAdapter localImageListAdapter = (ZanPersonView.ZanImageAdapter)paramListView.getAdapter();
      // Clears and refills the existing adapter in place, so a reused row keeps the same adapter
      // object.
      localImageListAdapter.getItems().clear();
      localImageListAdapter.addItems(paramList);
      return;
    }
    // A new image adapter is created with the topic id passed in.
    ZanPersonView.ZanImageAdapter localImageListAdapter = new ZanPersonView.ZanImageAdapter(paramContext, paramString);
    paramListView.setAdapter(localImageListAdapter);
    localImageListAdapter.addItems(paramList);
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    if (this.emptyView != null)
    {
      // Runs after the base refresh, so the empty view follows the updated item list.
      if (isEmpty())
      {
        this.emptyView.setVisibility(View.VISIBLE);
        return;
      }
      this.emptyView.setVisibility(View.GONE);
    }
  }
  
  public UserInfo getUserInfo(String paramString)
  {
    return this.userMap.get(paramString);
  }
  
  public Map<String, UserInfo> getUserMap()
  {
    return this.userMap;
  }
  
  public void addUserInfos(Map<String, UserInfo> paramMap)
  {
    // A null or empty map is ignored, and an entry with a uid already present replaces the old
    // one.
    if ((paramMap == null) || (paramMap.size() <= 0)) {
      return;
    }
    this.userMap.putAll(paramMap);
  }
  
  public void addReplies(Map<String, ReplyToMeModel> paramMap)
  {
    if ((paramMap == null) || (paramMap.size() == 0)) {
      return;
    }
    this.replyMap.putAll(paramMap);
  }
  
  public void putReply(String paramString, ReplyToMeModel paramReplyToMeModel)
  {
    if (paramReplyToMeModel == null) {
      return;
    }
    // A null reply is ignored, and an id already present is overwritten.
    this.replyMap.put(paramString, paramReplyToMeModel);
  }
  
  public ReplyToMeModel getReply(String paramString)
  {
    // A null quote pid means there is no quote, so null is returned without a lookup.
    if (paramString == null) {
      return null;
    }
    return this.replyMap.get(paramString);
  }
  
  public void setPageType(int paramInt)
  {
    this.pageType = paramInt;
  }
  
  @Override
  public void clear()
  {
    // Empties the items and both maps together, so no stale author or quote carries into the next
    // load, then refreshes, which shows the empty view.
    getItems().clear();
    if (this.userMap != null) {
      this.userMap.clear();
    }
    if (this.replyMap != null) {
      this.replyMap.clear();
    }
    notifyDataSetChanged();
  }
  
  @Override
  public boolean isEmpty()
  {
    // A null item list counts as empty, as does a list with no entries.
    return (getItems() == null) || (getItems().size() == 0);
  }
  
  public void setEmptyView(View paramView)
  {
    this.emptyView = paramView;
  }
  
  public void setListener(TieBaSingleAdapter.ItemActionListener paramItemActionListener)
  {
    this.listener = paramItemActionListener;
  }
  
  public void release()
  {
    // Drops the listener, views, activity and topic and empties all data without a refresh. Rows
    // bound afterwards would read the null topic and activity, so this is meant as the last call.
    this.listener = null;
    this.emptyView = null;
    this.activity = null;
    this.topic = null;
    if (this.userMap != null) {
      this.userMap.clear();
    }
    if (this.replyMap != null) {
      this.replyMap.clear();
    }
    getItems().clear();
  }
  
  @LayoutBinding(layout = R.layout.row_forum_single_item)
  public static class ReplyViewHolder
  {
    @ViewBinding(id = R.id.top_tag_img)
    public TextView topTagView;
    @ViewBinding(id = R.id.top_line)
    public View topLineView;
    @ViewBinding(id = R.id.uimg)
    public PersonHeadImageView avatarView;
    @ViewBinding(id = R.id.user_info)
    public TopicUserView userInfoView;
    @ViewBinding(id = R.id.reply_other_layout)
    public View replyOtherLayout;
    @ViewBinding(id = R.id.reply_other)
    public RichTextView replyOtherView;
    @ViewBinding(id = R.id.my_content)
    public RichTextView myContentView;
    @ViewBinding(id = R.id.my_img_view)
    public ListView myImageList;
    @ViewBinding(id = R.id.right_tv)
    public TextView replyButton;
    @ViewBinding(id = R.id.left_one_tv)
    public TextView leftOneView;
    @ViewBinding(id = R.id.left_tv)
    public TextView leftTextView;
    @ViewBinding(id = R.id.right_zero_tv)
    public TextView actionButton;
    @ViewBinding(id = R.id.right_one_tv)
    public TextView likeView;
    @ViewBinding(id = R.id.my_voice_view)
    public ForumVoiceView myVoiceView;
    @ViewBinding(id = R.id.other_voice_view)
    public ForumVoiceView otherVoiceView;
    @ViewBinding(id = R.id.best_answer_iv)
    public View bestAnswerView;
  }
  
  /**
   * Every callback is an empty default, so a caller overrides only the ones it needs; the adapter
   * checks for a null listener before each call.
   */
  public static class ItemActionListener
  {
    public void onItemBind(ReplyToMeModel paramReplyToMeModel, TieBaSingleAdapter.ReplyViewHolder paramReplyViewHolder) {}
    
    public void onReplyClick(View paramView, ReplyToMeModel paramReplyToMeModel) {}
    
    public void onManageClick(View paramView, ReplyToMeModel paramReplyToMeModel, UserInfo paramUserInfo) {}
    
    public void onImageClick(int paramInt, TieBaSingleAdapter.ReplyViewHolder paramReplyViewHolder, ReplyToMeModel paramReplyToMeModel) {}
    
    public void onDeleteClick(View paramView, ReplyToMeModel paramReplyToMeModel, UserInfo paramUserInfo) {}
    
    public void onEditClick(View paramView, ReplyToMeModel paramReplyToMeModel) {}
    
    public void onLikeClick(View paramView, ReplyToMeModel paramReplyToMeModel) {}
  }
}
