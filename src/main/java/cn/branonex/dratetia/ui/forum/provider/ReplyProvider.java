/*
 * Binds a forum reply row: avatar, user line, attached images, text with @-mentions, an optional
 * quoted reply, voice clips, time and city, and action buttons. Which buttons appear, and with
 * what labels, depends on the current topic, the reply's type and the logged-in account. setTopic
 * and setOwnerUid should be called before binding. Otherwise an empty default topic and a null
 * owner uid are used. Clicks are forwarded to ReplyActionListener and ReplyLongClickListener; each
 * handler checks its listener for null, so an unset listener makes that click a no-op. Voice clips
 * are bound through the VoicePlayer instance obtained in the constructor.
 */
package cn.branonex.dratetia.ui.forum.provider;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.android.volley.a.GsonHolder;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ForumTypeUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.voice.VoicePlayer;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.forum.widget.ZanPersonView;
import cn.branonex.dratetia.ui.forum.widget.text.TextSpanWidgets;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import cn.branonex.common.annotation.ResourceId;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.UserMentionSpan;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds one reply row. userMap supplies avatars and names by uid, and replyMap resolves quoted
 * replies by pid; they are filled through getUserMap and putReply. Rows are recycled, so each view
 * shown in one branch is hidden in the other.
 */
public class ReplyProvider extends ItemViewProvider {

    private int screenWidth;
    /**
     * contentWidth is the screen width minus 65dp, and it is the width given to the voice player.
     * For example, 1080px at density 3 gives 1080 - 195 = 885px.
     */
    public int contentWidth;
    private Activity activity;
    private Map<String, UserInfo> userMap;
    private Map<String, ReplyToMeModel> replyMap;
    private String ownerUid;
    private String fid;
    /**
     * Only passed through to TopicUserView.setData; this class does not read it otherwise.
     */
    private int mode;
    /**
     * Starts as an empty model from the constructor, so binding before setTopic reads empty topic
     * fields instead of hitting null.
     */
    private ForumTopicModel topic;
    /**
     * A public field set directly by the caller. bindReply calls its onBind after all other
     * binding work.
     */
    public ReplyActionListener listener;
    private ReplyLongClickListener longClickListener;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindReply((ViewHolder) holder, (ReplyToMeModel) item);
    }

    public ReplyProvider(Activity activity) {
        this.activity = activity;
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        this.contentWidth = screenWidth - DensityUtils.dpToPx(activity, 65.0F);
        this.userMap = new HashMap<>();
        this.replyMap = new HashMap<>();
        // One VoicePlayer instance, obtained from VoicePlayer.getInstance, binds every voice view
        // this provider binds.
        this.voicePlayer = VoicePlayer.getInstance(activity);
        this.topic = new ForumTopicModel();
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.row_forum_single_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    protected void bindReply(final ViewHolder holder, final ReplyToMeModel reply) {
        if (holder.A != null) {
            // Tags the quoted-reply voice view with this reply's pid. It is skipped when the
            // layout has no such view.
            holder.A.setViewId(reply.getPid());
        }
        holder.n.setVisibility(View.GONE);
        // user is null when the uid is missing from userMap. The avatar then shows the placeholder,
        // and the click handler checks for null again.
        final UserInfo user = userMap.get(reply.getUid());

        holder.o.showAvatar(user != null ? user.getAvatar() : null, user != null && user.getAuth() == 1);
        holder.o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonCenterActivity.launch(v.getContext(), user.getUid());
                }
            }
        });

        // The user line gets the resolved user (possibly null), the topic owner's uid and the mode
        // value.
        holder.p.setData(reply, user, ownerUid, mode);

        if (reply.getImg() == null || reply.getImg().size() == 0) {
            holder.t.setVisibility(View.GONE);
        } else {
            holder.t.setVisibility(View.VISIBLE);
            showImages(reply.getImg(), fid, holder.t, activity);
        }

        // The listener is attached even when the image list is hidden. On click it rebuilds the
        // reply's image list from the adapter's current items and writes it back, so the listener
        // receives the images exactly as shown.
        holder.t.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    ListAdapter adapter = holder.t.getAdapter();
                    ArrayList<ImageModel> models = new ArrayList<>(adapter.getCount());
                    for (int i = 0; i < adapter.getCount(); i++) {
                        models.add((ImageModel) adapter.getItem(i));
                    }
                    reply.setImg(models);
                    listener.onImageClick(position, holder, reply);
                }
            }
        });

        // Empty or null content hides the text view, and its old text and spans stay on the hidden
        // view.
        if (TextUtils.isEmpty(reply.getContent())) {
            holder.s.setVisibility(View.GONE);
        } else {
            holder.s.setVisibility(View.VISIBLE);
            String at_frined = null;
            try {
                // The @-friend data is read as a JSON string mapping names to values. Any failure
                // in the getter leaves it null.
                at_frined = reply.getAt_friend();
            } catch (Throwable ignore) {
            }
            Map<String, String> atMap = null;

            try {
                // Gson returns null for a null input, and malformed JSON is caught. Either way
                // atMap stays null and no mention spans are passed to setAtSpan.
                atMap = GsonHolder.getGson().fromJson(at_frined, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable e) {
            }
            holder.s.setAtSpan(atMap);
            holder.s.setText(reply.getContent());
        }

        // The quoted reply is resolved only through replyMap. If its pid was never added with
        // putReply, the quote section is hidden even though the reply has a quote_pid.
        ReplyToMeModel replyOther = findReply(reply.getQuote_pid());
        if (replyOther == null) {
            holder.q.setVisibility(View.GONE);
        } else {
            holder.q.setVisibility(View.VISIBLE);
            holder.r.setVisibility(View.VISIBLE);
            // The quoted author is looked up by quote_uid. If the author is unknown, the mention
            // shows an empty name and carries an empty uid.
            UserInfo ruser = userMap.get(reply.getQuote_uid());
            String name = "";
            if (ruser != null) {
                name = ruser.getBeizName();
            }
            UserMentionSpan span = new UserMentionSpan();
            span.setName(name);
            span.setDisplayText(name);
            span.setUid(ruser != null ? ruser.getUid() : "");
            span.setOnSpanClick(new TextSpanWidgets.UserClickSpan());

            SpannableStringBuilder b = new SpannableStringBuilder();
            // oid "1" gets a fixed label, and any other oid is shown as a floor number. For
            // example, oid "5" produces "回复5楼 ".
            b.append(TextUtils.equals(replyOther.getOid(), "1") ? "回复沙发 " : "回复" + replyOther.getOid() + "楼 ");
            int length = b.length();
            b.append(name);
            // length marks where the name starts, so the mention span covers only the name.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the ": " appended next out of the span.
            b.setSpan(span, length, b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            b.append(": ");
            // Text is preferred, then an image placeholder. A voice-only quote appends nothing,
            // because its audio is shown in voice view A below.
            if (!TextUtils.isEmpty(replyOther.getContent())) {
                //显示文字回复
                b.append(replyOther.getContent());
            } else if (replyOther.getImg() != null && replyOther.getImg().size() != 0) {
                //显示图片
                b.append("[图片]");
            } else if (replyOther.getMedia() != null) {
                //显示语音
                b.append("");

            }
            String at_frined = null;
            try {
                at_frined = replyOther.getAt_friend();
            } catch (Throwable ignore) {
            }
            Map<String, String> atMap = null;
            try {
                atMap = GsonHolder.getGson().fromJson(at_frined, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable e) {
            }
            holder.r.setAtSpan(atMap);
            holder.r.setText(b);
            // The quoted reply's voice goes to view A, and the reply's own voice goes to view z
            // just below.
            playMedia(replyOther.getMedia(), holder.A);
        }
        //播放语音
        playMedia(reply.getMedia(), holder.z);

        holder.u.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_generic_reply_btnblue_icon, 0, 0, 0);
        holder.u.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 2.0F));

        holder.v.setVisibility(View.VISIBLE);
        // NumberUtils.toLong converts the ctime string to a number, which TimeUtils then formats
        // for display.
        holder.v.setText(TimeUtils.formatTime(Long.valueOf(NumberUtils.toLong(reply.getCtime()))));
        holder.w.setText(reply.getCity_name() == null ? "" : reply.getCity_name());
        holder.w.setSingleLine();
        holder.w.setEllipsize(TextUtils.TruncateAt.END);
        // The city is kept to one line of at most 7 ems, ending in an ellipsis when longer.
        holder.w.setMaxEms(7);
        // Reply type "1", or a topic type for which ForumTypeUtils reports replies as disabled,
        // hides both the reply button and the manage/delete button.
        if ("1".equals(reply.getType()) || ForumTypeUtils.isReplyDisabled(topic.getType())) {
            holder.u.setVisibility(View.GONE);
            holder.x.setVisibility(View.GONE);
        } else {
            holder.u.setVisibility(View.VISIBLE);
            // Managers, and sub-managers with the required power, get the manage action on every
            // reply. Otherwise only the reply's own author gets the delete action, and everyone
            // else gets neither.
            if (ForumRoleUtils.isManager(activity, topic.getIs_manager()) || ForumRoleUtils.hasSonManagerPower(topic.getIs_son_manager(), topic.getSon_manager_power())) {
                holder.x.setVisibility(View.VISIBLE);
                holder.x.setText("管理");
                holder.x.setTextColor(activity.getResources().getColor(R.color.forum_dan_blue));
                holder.x.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_single_manager_reply, 0, 0, 0);
                holder.x.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 2.0F));
                holder.x.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onManagerClick(v, reply, user);
                        }
                    }
                });
            } else {
                // The reply's uid is compared with the logged-in account's uid; a null reply uid
                // never matches.
                if (reply.getUid() != null && reply.getUid().equals(AccountUtils.getUid(activity))) {
                    holder.x.setVisibility(View.VISIBLE);
                    holder.x.setText("删除");
                    holder.x.setTextColor(activity.getResources().getColor(R.color.forum_dan_blue));
                    holder.x.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_single_delete_reply, 0, 0, 0);
                    holder.x.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 2.0F));
                    holder.x.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDeleteClick(v, reply, user);
                            }
                        }
                    });
                } else {
                    holder.x.setVisibility(View.GONE);
                }
            }
        }

        // Type "1" replies have no like button. For other replies the icon and colour reflect
        // whether the current user has already liked (admired == 1); the label is set in the block
        // below.
        if (!"1".equals(reply.getType())) {
            holder.y.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dpToPx(activity, 1.0F);
            holder.y.setCompoundDrawablePadding(padding * 3);
            holder.y.setTextColor(activity.getResources().getColor(R.color.common_blue));
            if (reply.getAdmired() == 1) {
                holder.y.setText(reply.getAdmires());
                holder.y.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_good, 0, 0, 0);
            } else {
                holder.y.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_no_good, 0, 0, 0);
                holder.y.setTextColor(activity.getResources().getColor(R.color.forum_818181_black));
            }
            holder.y.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdmireClick(v, reply);
                    }
                }
            });
        } else {
            holder.y.setVisibility(View.GONE);
        }
        //悬赏问答回复数处理
        holder.B.setVisibility(View.GONE);
        // Bit 2 of topic_status marks a question topic, in which the reply button reads "回答". For
        // example, a status of 3 gives 3 & 2 = 2, so the topic is treated as a question.
        if ((topic.getTopic_status() & 2) == 2) {
            holder.u.setText("回答");
            String tagString = topic.getType();
            // A null type counts as 0. Bit 256 of the numeric type selects the accept-answer
            // layout.
            int tags = tagString == null ? 0 : NumberUtils.toInt(tagString);

            if ((tags & 256) > 0) {
                // The accept label is shown only when no answer has been accepted yet, the viewer
                // is the topic owner, and the reply is not the owner's own. NumberUtils.toInt
                // parses the count: 0 gives "采纳" and 4 gives "4 采纳".
                if (topic.getGood_answer() == 0 && ownerUid != null && ownerUid.equals(AccountUtils.getUid(activity)) && !ownerUid.equals(reply.getUid())) {
                    int suc = NumberUtils.toInt(reply.getAdmires());
                    holder.y.setText(String.format("%s采纳", suc == 0 ? "" : suc + " "));
                } else {
                    // In every other case the like count is shown inside "有用(...)".
                    holder.y.setText(String.format("有用(%s)", reply.getAdmires()));
                }

                if (reply.getGood_answer() == 1) {
                    //显示已经采纳
                    holder.B.setVisibility(View.VISIBLE);
                }
            } else {
                holder.y.setText(String.format("有用(%s)", reply.getAdmires()));
            }
        } else {
            holder.u.setText("回复");
            // Outside question topics, the like button shows just the raw count string.
            holder.y.setText(reply.getAdmires());
        }
        if (listener != null) {
            // Called last, so the listener can override any view state set above.
            listener.onBind(reply, holder);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongClick2(reply);
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    public VoicePlayer voicePlayer;

    public void playMedia(Media media, ForumVoiceView voiceView) {
        // The voice view is sized from contentWidth. The player decides what to show for the given
        // media.
        voicePlayer.bind(contentWidth, media, voiceView);
    }

    private void showImages(List<ImageModel> images, String fid, ListView v, Context context) {
        if (images == null || images.size() == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            // A recycled row keeps its image adapter, which is cleared and refilled here. The cast
            // assumes the adapter was set by this method.
            if (v.getAdapter() != null) {
                ZanPersonView.ZanImageAdapter imageAdapter = (ZanPersonView.ZanImageAdapter) v.getAdapter();
                imageAdapter.getItems().clear();
                imageAdapter.addItems(images);
            } else {
                ZanPersonView.ZanImageAdapter adapter = new ZanPersonView.ZanImageAdapter(context, fid);
                v.setAdapter(adapter);
                adapter.addItems(images);
            }
        }
    }

    public ReplyToMeModel findReply(String replyPid) {
        // A null pid returns null without looking in the map.
        return replyPid == null ? null : replyMap.get(replyPid);
    }

    public Map<String, UserInfo> getUserMap() {
        // Returns the live map, not a copy; callers add users to it directly, and bindReply reads
        // from it.
        return userMap;
    }

    /**
     * Null replies are ignored. A later reply with the same pid replaces the earlier one.
     */
    public void putReply(String replyPid, ReplyToMeModel reply) {
        if (reply != null) {
            replyMap.put(replyPid, reply);
        }
    }


    /**
     * Both maps are created in the constructor. Clearing them makes later binds show placeholder
     * users and hide quote sections until the maps are filled again.
     */
    public void clearCache() {
        if (userMap != null) {
            userMap.clear();
        }
        if (replyMap != null) {
            replyMap.clear();
        }
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public void setLongClickListener(ReplyLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public static class ViewHolder extends BaseHolder {
        @ResourceId(id = R.id.top_tag_img)
        public TextView n;
        @ResourceId(id = R.id.uimg)
        public PersonHeadImageView o;
        @ResourceId(id = R.id.user_info)
        public TopicUserView p;
        @ResourceId(id = R.id.reply_other_layout)
        public View q;
        @ResourceId(id = R.id.reply_other)
        public RichTextView r;
        @ResourceId(id = R.id.my_content)
        public RichTextView s;
        @ResourceId(id = R.id.my_img_view)
        public ListView t;
        @ResourceId(id = R.id.right_tv)
        public TextView u;
        @ResourceId(id = R.id.left_one_tv)
        public TextView v;
        @ResourceId(id = R.id.left_tv)
        public TextView w;
        @ResourceId(id = R.id.right_zero_tv)
        public TextView x;
        @ResourceId(id = R.id.right_one_tv)
        public TextView y;
        @ResourceId(id = R.id.my_voice_view)
        public ForumVoiceView z;
        @ResourceId(id = R.id.other_voice_view)
        public ForumVoiceView A;
        @ResourceId(id = R.id.best_answer_iv)
        public View B;

        ViewHolder(View itemView) {
            super(itemView);
            // n is looked up explicitly here; the other fields carry their view ids in @ResourceId
            // annotations.
            n = (TextView) itemView.findViewById(R.id.top_tag_img);
        }
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class ReplyActionListener {
        public void onBind(ReplyToMeModel model, ViewHolder holder) {
        }

        public void onManagerClick(View view, ReplyToMeModel model, UserInfo user) {
        }

        public void onImageClick(int position, ViewHolder holder, ReplyToMeModel model) {

        }

        public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {

        }

        public void onAdmireClick(View v, ReplyToMeModel model) {

        }
    }

    /**
     * Likewise a class with an empty default, so setting a listener that does nothing is valid.
     */
    public static class ReplyLongClickListener {
        public void onLongClick2(ReplyToMeModel model) {
        }
    }
}
