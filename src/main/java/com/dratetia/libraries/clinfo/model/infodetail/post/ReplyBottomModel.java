package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The "see all replies" row under a floor. */
public class ReplyBottomModel {
}
