package cn.branonex.dratetia.model.chelunbar;

/**
 * A category of car owners' forums: its id, name and icon (pic); host_forum 1 marks a category
 * that is itself one forum.
 */
public class BarCategoryModel {
	public String id;
	public String name;
	public String pic;
	public int host_forum;
}
