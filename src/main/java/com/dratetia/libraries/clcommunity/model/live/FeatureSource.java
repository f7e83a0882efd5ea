package com.dratetia.libraries.clcommunity.model.live;

public class FeatureSource {
}
