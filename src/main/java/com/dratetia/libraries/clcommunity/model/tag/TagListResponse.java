package com.dratetia.libraries.clcommunity.model.tag;

public class TagListResponse {
}
