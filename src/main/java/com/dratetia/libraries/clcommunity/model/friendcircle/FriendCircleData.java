package com.dratetia.libraries.clcommunity.model.friendcircle;

import java.util.List;

/**
 * 车友圈
 */
public class FriendCircleData {
    public List<FriendCircleItem> data;

    public List<FriendCircleItem> getData() {
        return data;
    }

    public void setData(List<FriendCircleItem> data) {
        this.data = data;
    }

}
