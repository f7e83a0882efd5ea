/*
 * Public fields for one type entry: a check flag, title and type string.
 */
package cn.branonex.dratetia.model.main;

public class MainTypeModel {
	public boolean check;
	public String title;
	public String type;
}
