/*
 * Carries a subset of profile data: base info, identities, a share string, a list of car cards and
 * wallpaper strings. It shares four fields with PersonUserInfo and adds usercard. Every setter
 * stores its argument reference directly, so null or shared lists pass through unchanged.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.identity.IdentityModel;

import java.util.List;

public class PersonalUserInfoPartOne {

    private UserInfo base_info;
    private List<IdentityModel> identitys;
    private String share_usercard;
    /**
     * Only this holder has the card list; each element is a CarCardModel from the same package.
     */
    private List<CarCardModel> usercard;
    private List<String> wallpaper;

    public UserInfo getBase_info() {
        return this.base_info;
    }

    public List<IdentityModel> getIdentitys() {
        return this.identitys;
    }

    public String getShare_usercard() {
        return this.share_usercard;
    }

    public List<CarCardModel> getUsercard() {
        return this.usercard;
    }

    public List<String> getWallpaper() {
        return this.wallpaper;
    }

    public void setBase_info(UserInfo base_info) {
        this.base_info = base_info;
    }

    public void setIdentitys(List<IdentityModel> identitys) {
        this.identitys = identitys;
    }

    public void setShare_usercard(String share_usercard) {
        this.share_usercard = share_usercard;
    }

    public void setUsercard(List<CarCardModel> usercard) {
        this.usercard = usercard;
    }

    public void setWallpaper(List<String> wallpaper) {
        this.wallpaper = wallpaper;
    }
}
