// Stand-in for the ION grid's Node (host program, not available here).
// getRegistry() answers null: the code does not run in a grid.
package com.lorrovia.grid.node;

public class Node {

	public static Object getRegistry() {
		return null;
	}
}
