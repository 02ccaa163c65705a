/*
 * A mutable pair of integer x and y coordinates.
 */
package com.obnomex.face.morph.maker.data;

public class PointData {

	public int x;
	public int y;

	public PointData(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

}
