/*
 * Declares an empty class with no fields or methods, so instances carry only their type.
 */
package cn.branonex.dratetia.model.forum;

public class HeadSpaceModel {
}
