package com.dratetia.libraries.clcommunity.model.album;

public class TopicPage {
}
