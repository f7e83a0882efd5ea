/*
 * Turns the server's car card info into share content: the share helper asks getChannels for six
 * channels and getShareInfo for each one picked. The content is the same whatever the channel.
 */
package cn.branonex.dratetia.common.share.model;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;

import cn.branonex.dratetia.model.carcard.JsonCarcardInfoModel;
import cn.branonex.dratetia.model.profile.CarCardModel;

/**
 * What sharing a car card sends: "<plate>的汽车名片" with the car's name, the card's share page
 * (share_card's url, else share_url) and its share picture, on every channel.
 */
public class CarCardShareModel extends BaseShareProvider {

    private final JsonCarcardInfoModel.BisCarcardInfoModel cardInfo;

    public CarCardShareModel(JsonCarcardInfoModel.BisCarcardInfoModel cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    public ShareInfo getShareInfo(ShareChannel channel) {
        ShareInfo info = new ShareInfo();
        // A null card info yields an empty ShareInfo rather than failing.
        if (cardInfo == null) {
            return info;
        }
        CarCardModel card = cardInfo.getCard();
        JsonCarcardInfoModel.ShareModel share = cardInfo.getShare_card();
        // The url comes from share_card only when share_card exists and has a url. Otherwise it
        // comes from share_url, even when share_card is present but its url is null.
        String url = share != null && share.getUrl() != null ? share.getUrl() : cardInfo.getShare_url();
        // Without a card, title, content and text stay unset, while the url and picture below
        // still apply.
        if (card != null) {
            info.setTitle(card.getMakr_carno() + "的汽车名片");
            info.setContent(card.getCar_name());
            info.setText(card.getCar_name());
        }
        info.setUrl(url);
        // The picture comes only from share_card, so there is none when it is missing.
        info.setImageUrl(share != null ? share.getImg() : null);
        return info;
    }

    @Override
    public ShareChannel[] getChannels() {
        // This is the only provider here that also offers TYPE_COPY_LINK.
        return new ShareChannel[]{
                ShareChannel.TYPE_CHEYOU,
                ShareChannel.TYPE_WEIXIN,
                ShareChannel.TYPE_WEIXIN_CIRCLE,
                ShareChannel.TYPE_QQ,
                ShareChannel.TYPE_SINA,
                ShareChannel.TYPE_COPY_LINK
        };
    }
}
