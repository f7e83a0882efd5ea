package com.dratetia.libraries.clcommunity.model.feature;

public class FeatureModel2 {
}
