package com.dratetia.libraries.clcommunity.model.banner;

public class MainTopNewBannerModel {
}
