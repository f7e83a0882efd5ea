package com.dratetia.libraries.clcommunity.model.dratetia;

public class ReplyItem2 {
}
