package com.dratetia.libraries.clcommunity.model.topbanner;

public class TopBannerItem {
}
