/*
 * Extends JsonBaseResult with data as a plain list of InvitationCodeModel entries.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonInvitationListModel extends JsonBaseResult {
    private List<InvitationCodeModel> data;

    public List<InvitationCodeModel> getData() {
        return data;
    }

    public void setData(List<InvitationCodeModel> data) {
        this.data = data;
    }
}
