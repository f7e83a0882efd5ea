/*
 * Holds a list of car brands together with an integer version.
 */
package cn.branonex.dratetia.module.cartype.model;

import java.util.List;

public class JsonCarBrandData {
	public List<CarBrandModel> list;
	public int version;
}
