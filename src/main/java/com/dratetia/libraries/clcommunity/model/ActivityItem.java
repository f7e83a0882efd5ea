package com.dratetia.libraries.clcommunity.model;

public class ActivityItem {
}
