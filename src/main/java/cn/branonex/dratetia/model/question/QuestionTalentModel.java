/*
 * Pairs an identity auth string with a list of master rank entries. The list field is named mList
 * but is exposed through getList and setList.
 */
package cn.branonex.dratetia.model.question;

import java.util.List;

public class QuestionTalentModel {
    private String identity_auth;
    private List<QuestionBannerModel.DataBean.MasterRankBean> mList;

    public String getIdentity_auth() {
        return identity_auth;
    }

    public List<QuestionBannerModel.DataBean.MasterRankBean> getList() {
        return mList;
    }

    public void setIdentity_auth(String identity_auth) {
        this.identity_auth = identity_auth;
    }

    public void setList(List<QuestionBannerModel.DataBean.MasterRankBean> list) {
        this.mList = list;
    }
}
