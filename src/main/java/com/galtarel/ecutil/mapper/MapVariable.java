/*
 * Holds one mapping variable as public fields, filled by MapParser from MAP_VARIABLES with the
 * initial value kept as text; toString quotes every field.
 */
package com.galtarel.ecutil.mapper;

public class MapVariable {
	public String name;
	public String type;
	public String initialValue;
	public String description;

	public MapVariable(String name, String type, String initialValue, String description) {
		this.name = name;
		this.type = type;
		this.initialValue = initialValue;
		this.description = description;
	}

	public String toString() {
		return "Name = \"" + name + "\"" + " Type = \"" + type + "\"" + " InitialValue = \"" + initialValue + "\"" + " Description = \"" + description + "\"";
	}
}
