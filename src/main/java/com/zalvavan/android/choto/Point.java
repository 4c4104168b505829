/*
 * Mutable x, y, z triple; the empty constructor leaves all three at 0.
 */
package com.zalvavan.android.choto;

final class Point {
	public Point() {
	}
	public Point(int px, int py, int pz) {
		x = px;
		y = py;
		z = pz;
	}
	
	public int x;
	public int y;
	public int z;
}
