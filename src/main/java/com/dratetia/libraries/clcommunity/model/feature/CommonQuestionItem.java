package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 问答内容
 */
public class CommonQuestionItem extends BaseFeature {
}
