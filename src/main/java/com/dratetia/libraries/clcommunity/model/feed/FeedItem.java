package com.dratetia.libraries.clcommunity.model.feed;

public class FeedItem {
}
