/*
 * Wraps a CarTypeModel; the constructor's CarTypeSubModel argument is accepted but not stored.
 */
package cn.branonex.baojia.params;

import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.model.CarTypeSubModel;

public class CarTypeHolder {

	public CarTypeModel carType;

	public CarTypeHolder(CarTypeModel carType, CarTypeSubModel carTypeSub) {
		this.carType = carType;
	}

}
