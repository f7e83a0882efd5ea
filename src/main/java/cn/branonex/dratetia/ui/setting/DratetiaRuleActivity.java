/*
 * Shows a fixed list of eight rule entries in a ListView, built in memory with nothing fetched.
 * initViews finds the list, creates the RuleAdapter, and then loadRules fills the adapter and
 * attaches it.
 */
package cn.branonex.dratetia.ui.setting;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.profile.RuleModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.setting.adapter.RuleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩转车轮吧
 */
public class DratetiaRuleActivity extends BaseActivity {


    private ListView ruleList;

    private RuleAdapter ruleAdapter;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dratetia_rule;
    }

    @Override
    protected void initViews() {
        initToolbar();
        initRuleList();
        // Must stay before loadRules, which calls setData on this adapter and setAdapter on
        // ruleList; moving either setup after it would dereference a null field.
        ruleAdapter = new RuleAdapter(this);
        loadRules();
    }

    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("玩转车轮吧");
    }

    private void initRuleList() {
        ruleList = (ListView) findViewById(R.id.ruleList);
    }

    private void loadRules() {
        // Rows appear in insertion order. Every entry reuses the same icon and only the name
        // differs, so adding a rule means one more RuleModel with a name and image added to lst
        // before setData.
        List<RuleModel> lst = new ArrayList<>();
        RuleModel ruleModel = new RuleModel();
        ruleModel.setRuleName("总吧规");
        ruleModel.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel);

        RuleModel ruleModel1 = new RuleModel();
        ruleModel1.setRuleName("用户权限");
        ruleModel1.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel1);

        RuleModel ruleModel2 = new RuleModel();
        ruleModel2.setRuleName("用户升级规则");
        ruleModel2.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel2);

        RuleModel ruleModel3 = new RuleModel();
        ruleModel3.setRuleName("用户获取积分规则");
        ruleModel3.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel3);

        RuleModel ruleModel4 = new RuleModel();
        ruleModel4.setRuleName("吧主申请指南");
        ruleModel4.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel4);

        RuleModel ruleModel5 = new RuleModel();
        ruleModel5.setRuleName("吧主职责");
        ruleModel5.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel5);

        RuleModel ruleModel6 = new RuleModel();
        ruleModel6.setRuleName("吧主（帮主）卸职及退休");
        ruleModel6.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel6);

        RuleModel ruleModel7 = new RuleModel();
        ruleModel7.setRuleName("吧主管理条例");
        ruleModel7.setImage(R.drawable.profile_detail_icon_sign);
        lst.add(ruleModel7);

        // Data is set before the adapter is attached, so the list's first layout already has all
        // eight rows.
        ruleAdapter.setData(lst);
        ruleList.setAdapter(ruleAdapter);
    }
}
