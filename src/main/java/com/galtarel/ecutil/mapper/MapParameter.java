/*
 * Holds one parameter of a map, its ID, name, type and description, as public fields; toString
 * quotes each field after its label.
 */
package com.galtarel.ecutil.mapper;

public class MapParameter {
	public String id;
	public String name;
	public String type;
	public String description;

	public MapParameter(String id, String name, String type, String description) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.description = description;
	}

	public String toString() {
		return "ID = \"" + id + "\"" + " Name = \"" + name + "\"" + " Type = \"" + type + "\"" + " Description = \"" + description + "\"";
	}
}
