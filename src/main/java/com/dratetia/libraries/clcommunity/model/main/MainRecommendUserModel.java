package com.dratetia.libraries.clcommunity.model.main;

public class MainRecommendUserModel {
}
