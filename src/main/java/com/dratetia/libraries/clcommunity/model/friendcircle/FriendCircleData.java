/*
 * A generic list holder; T is only known when Gson is given a parameterized type.
 */
package com.dratetia.libraries.clcommunity.model.friendcircle;

import java.util.List;

/**
 * 车友圈
 */
public class FriendCircleData<T> {
    public List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

}
