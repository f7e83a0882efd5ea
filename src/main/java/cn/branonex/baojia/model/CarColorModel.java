/*
 * Colour entry for a car with id, type, name, order and value, all kept as strings.
 */
package cn.branonex.baojia.model;

public class CarColorModel {

	/**
	 * Every field starts null and is set only through the matching setter; no value is parsed or
	 * validated.
	 */
	private String ColorId, Type, Name, OrderId, Value;

	public String getColorId() {
		return ColorId;
	}

	public String getName() {
		return Name;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getType() {
		return Type;
	}

	public String getValue() {
		return Value;
	}

	public void setColorId(String colorId) {
		ColorId = colorId;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setValue(String value) {
		Value = value;
	}

}
