package com.dratetia.libraries.clcommunity.model.draft;

public class ForumDraftModelWrapper {
}
