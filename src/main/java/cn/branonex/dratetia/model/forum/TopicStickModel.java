/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package cn.branonex.dratetia.model.forum;

public class TopicStickModel {
}
