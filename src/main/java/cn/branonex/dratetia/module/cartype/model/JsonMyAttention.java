/*
 * Holds a list of cars along with string more and pos values.
 */
package cn.branonex.dratetia.module.cartype.model;

import java.util.List;

public class JsonMyAttention {
	
	public List<CarBarnModel> cars;
	/** 是否有更多 */
	public String more;
	public String pos;

}
