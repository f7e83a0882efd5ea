/*
 * Declares a class with no members, so an instance carries only its type.
 */
package com.dratetia.libraries.clcommunity.model.carclub;

public class SectionHeaderModel {
}
