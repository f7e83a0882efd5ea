/*
 * A deprecated header block for a forum topic page. The constructor inflates the
 * widget_topic_headview layout into this LinearLayout and stores its child views in fields, most
 * of them public so that outside code can fill them in. It then works out, from the screen width,
 * how many pixels each liker's avatar may take in the like row.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dodola.rocoo.Hack;

import java.util.ArrayList;

@Deprecated
public class ActionHeadView extends LinearLayout {
    public RichTextView singleTitle;
    public LinearLayout detailTopic;
    public ForumVoiceView voiceView;
    public TopicUserView userInfoView;
    public PersonHeadImageView headImage;
    public RichTextView myContent;
    public ListView imageListView;
    public TextView forumName, timeTv,  leftTv,leftOneTv,leftTwoTv,rightTv,rightOneTv;
    public TextView cityTv;
    //帖子被锁布局
    public View lockLayout;
    public View zanMainLayout;

    private View otherLayout;
    private TextView zanPersonNumTv;
    //最大支持显示4个点赞的人
    private final int maxShownPersons = 4;
    //点赞的人的容器
    private LinearLayout zanPersonContainer;
    //剩余可以用的宽度
    private int remainingWidth;
    public ArrayList<String> imageUrls=new ArrayList<String>();
    /*****点赞的人的数据区********/

    //点赞的人占的宽度
    private int personWidth;
    //额外的空间
    private int zanPersonExtraWidth;

    // Never runs; only references the Hack class
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * This is the only constructor, and it takes an AttributeSet. Every field is looked up here,
     * so the fields are non-null only if the layout has each id.
     */
    public ActionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    /**
     * 初始化控件
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.widget_topic_headview, this);

        this.lockLayout=findViewById(R.id.lock_layout);
        this.singleTitle = (RichTextView) findViewById(R.id.single_title);
        this.userInfoView = (TopicUserView) findViewById(R.id.user_info_view);
        this.headImage = (PersonHeadImageView) findViewById(R.id.uimg);

        this.leftOneTv=(TextView) findViewById(R.id.left_one_tv);
        this.leftTv=(TextView) findViewById(R.id.left_tv);
        this.leftTwoTv=(TextView) findViewById(R.id.left_two_tv);

        this.rightTv=(TextView) findViewById(R.id.right_tv);
        this.rightOneTv=(TextView) findViewById(R.id.right_one_tv);

        this.detailTopic = (LinearLayout) findViewById(R.id.detail_topic);
        this.myContent = (RichTextView) findViewById(R.id.my_content);
        this.imageListView = (ListView) findViewById(R.id.my_img_view);
        this.forumName = (TextView) findViewById(R.id.forum_name);
        this.timeTv = (TextView) findViewById(R.id.time_tv);
        this.cityTv = (TextView) findViewById(R.id.city_tv);
        this.voiceView = (ForumVoiceView) findViewById(R.id.my_voice_view);

        this.zanMainLayout = findViewById(R.id.zan_main_layout);
        this.zanPersonContainer = (LinearLayout) findViewById(R.id.zan_person_container);
        this.zanPersonNumTv = (TextView) findViewById(R.id.zan_person_num_tv);
        this.otherLayout = findViewById(R.id.other_layout);
        // This must run after zanMainLayout and zanPersonNumTv are looked up, because
        // getContainerPersonWidth uses both of them.
        this.personWidth = getContainerPersonWidth();

    }
    /**
     * This depends on initViews having found userInfoView, which the constructor makes sure of.
     */
    public View getManagerView(){
        return userInfoView.managerView;
    }



    /**
     * This has side effects: it makes zanMainLayout visible and sets both remainingWidth and
     * personWidth. Worked example at density 3 on a 1080px screen, assuming dipToPx scales by
     * density, with a count label 60px wide: personWidth = 0 + 60 + 30 = 90. Then remainingWidth =
     * 1080 − 309 − 90 = 681, and the result is 681 / 5 = 136.
     */
    private int getContainerPersonWidth() {
        zanMainLayout.setVisibility(View.VISIBLE);
        // personNumTv 的宽度
        int personNumWidth = measureViewWidth(this.zanPersonNumTv);
        // zanPersonExtraWidth is not assigned before this point, so it adds 0 here.
        personWidth = (int) ((zanPersonExtraWidth + personNumWidth) + com.dratetia.support.clutils.utils.DensityUtils.dipToPx(getContext(), 10f));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;//屏幕宽度
        remainingWidth = width - com.dratetia.support.clutils.utils.DensityUtils.dipToPx(getContext(), 103);

        remainingWidth-=personWidth;
        // The space left over is split into five equal slots, using integer division.
        personWidth=remainingWidth/5;


        return personWidth;
    }
    /**
     * 计算view的宽度
     */
    public int measureViewWidth(View view){
        // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the view reports its own
        // wanted size in pixels.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }


    /**
     * This only stores the listener, and OptionsListener declares no methods.
     */
    public void setOnOptions(OptionsListener listener){
        this.optionsListener = listener;

    }


    public interface OptionsListener{
    }
    private OptionsListener optionsListener;
}
