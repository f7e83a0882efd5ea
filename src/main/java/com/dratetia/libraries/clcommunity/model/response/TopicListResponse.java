package com.dratetia.libraries.clcommunity.model.response;

public class TopicListResponse {
}
