/*
 * Subclass of ClassifyBaseModel with no members; its type alone tells it apart.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

public class ClassifyLongVideoModel extends ClassifyBaseModel {
}
