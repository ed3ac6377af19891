/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it keeps
 * the objects, camera and lights it is given and draws a flat picture of the triangles (see
 * FrameBuffer); it is no renderer.
 *
 * SimpleVector: a point or direction in the 3D world (x right, y down, z forward).
 */
package com.threed.jpct;

public class SimpleVector {

	public float x;
	public float y;
	public float z;

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleVector(double x, double y, double z) {
		this((float) x, (float) y, (float) z);
	}
}
