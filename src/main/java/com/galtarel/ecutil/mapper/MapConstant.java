/*
 * Holds one constant of a map as four public fields that callers read and set directly.
 */
package com.galtarel.ecutil.mapper;

public class MapConstant {
	public String name;
	public String type;
	public String value;
	public String description;

	public MapConstant(String name, String type, String value, String description) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.description = description;
	}

	/**
	 * Quotes every field, so a null field prints as "null" inside its quotes.
	 */
	public String toString() {
		return "Name = \"" + name + "\"" + " Type = \"" + type + "\"" + " Value = \"" + value + "\"" + " Description = \"" + description + "\"";
	}
}
