package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 文字内容
 */
public class CommonTextItem extends BaseFeature {
}
