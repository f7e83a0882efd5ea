/*
 * Shows a forum's managers passed in through intent extras. The first manager list is bound to a
 * fixed row in the layout, and each entry of the second list gets its own inflated row inside a
 * container, with thin dividers between rows. The second section is hidden when its list is null
 * or empty. Tapping any bound row opens that user's personal center.
 */
package cn.branonex.dratetia.ui.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import java.util.List;

/**
 * 版主组界面
 */
public class ForumManagerGroupActivity extends BaseActivity {


    private View viceChairmanLayout;
    private LinearLayout viceChairmanContainer;

    private int iconHeight;
    private List<UserInfo> managerList;

    private List<UserInfo> sonManagerList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_manager_group;
    }

    @Override
    protected void initView() {
        setBackNavigation();
        getToolbar().setTitle("副会长");
        // The drawable's intrinsic height is used as the size for every row's auth icon.
        iconHeight = getResources().getDrawable(R.drawable.woman).getIntrinsicHeight();
        managerList = getIntent()
                .getParcelableArrayListExtra("tag_forum_manager_list");
        sonManagerList = getIntent().getParcelableArrayListExtra("tag_forum_son_manager_list");

        View root = findViewById(R.id.row);
        viceChairmanContainer = (LinearLayout) findViewById(R.id.vice_chairman_container);
        viceChairmanLayout = findViewById(R.id.vice_chairman_main_layout);

        if (managerList != null && managerList.size() != 0){
            for (final UserInfo manger : managerList){
                // Each call rebinds the same fixed row, so the final call with the first element
                // decides what the row shows.
                bindUserView(root , manger);
            }
            bindUserView(root,managerList.get(0));
        }


        // A null or empty list hides the whole section, header layout included.
        if (sonManagerList == null || sonManagerList.size() == 0){
            viceChairmanLayout.setVisibility(View.GONE);
        }else{

            for (int i = 0 ; i< sonManagerList.size() ; i++){
                final UserInfo manager = sonManagerList.get(i);
                // Null entries are skipped, so no row is inflated for them.
                if (manager != null){
                    View userView = getLayoutInflater().inflate(R.layout.row_forum_manager_item,null);
                    bindUserView(userView , manager);
                    viceChairmanContainer.addView(userView);
                    // Dividers go only between rows, not after the last one, e.g. three managers
                    // get two dividers.
                    if (i!= sonManagerList.size() -1){
                        viceChairmanContainer.addView(createDivider());
                    }
                }
            }

        }

    }

    @Override
    public void onClick(View v) {

    }

    private void bindUserView(View userView , final UserInfo manage){
        PersonHeadImageView imgView = (PersonHeadImageView) userView.findViewById(R.id.uimg);
        TextView uName = (TextView) userView.findViewById(R.id.uname);
        TextView uLevel = (TextView) userView.findViewById(R.id.ulevel);
        ImageView mark = (ImageView) userView.findViewById(R.id.che_icon);

        // An auth value of 1 drives both the avatar flag and the isWoman flag passed to the auth
        // icon.
        imgView.setAvatar(manage.getAvatar(), manage.getAuth() == 1);
        uName.setText(NumberUtils.formatName(manage.getBeizName()));
        boolean isWoman = manage.getAuth() == 1;
        AvatarLoader.setAuthIcon(mark, isWoman, manage.getSmall_logo(), iconHeight, null);

        AvatarLoader.setLevel (uLevel, manage.getLevel());

        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's UserInfo, so each row opens its own user's
                // profile.
                PersonCenterActivity.launch(ForumManagerGroupActivity.this, manage.getUid());
            }
        });
    }

    private View createDivider(){
        View line = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = DensityUtils.dip2px(this, 65.0F);
        line.setLayoutParams(lp);
        line.setBackgroundColor(0xffd2d2d2);
        return line;
    }
}
