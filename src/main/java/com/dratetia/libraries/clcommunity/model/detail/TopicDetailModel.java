package com.dratetia.libraries.clcommunity.model.detail;

public class TopicDetailModel {
}
