package com.dratetia.libraries.clcommunity.model.activity;

public class ActivityResponse {
}
