package com.dratetia.libraries.clcommunity.model.friendcircle;

public class FriendCircleItem {
}
