package com.dratetia.libraries.clcommunity.model.reply;

public class ForumOwnerItem {
}
