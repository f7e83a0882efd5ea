/*
 * Groups a list of car series under one integer id and a name.
 */
package cn.branonex.dratetia.module.cartype.model;

import java.util.List;

public class JsonCarSeries {
	public int id;
	public String name;

	public List<CarSeriesModel> serialList;
}
