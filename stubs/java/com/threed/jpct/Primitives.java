/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer.
 *
 * Primitives: ready-made shapes.
 */
package com.threed.jpct;

public final class Primitives {

	private static final int STACKS = 6;
	private static final int SLICES = 8;

	private Primitives() {
	}

	/** A sphere of that radius about the origin, of 6 x 8 faces. */
	public static Object3D getSphere(float radius) {
		Object3D sphere = new Object3D(2 * STACKS * SLICES);
		for (int i = 0; i < STACKS; i++) {
			for (int j = 0; j < SLICES; j++) {
				SimpleVector a = point(radius, i, j);
				SimpleVector b = point(radius, i + 1, j);
				SimpleVector c = point(radius, i + 1, j + 1);
				SimpleVector d = point(radius, i, j + 1);
				sphere.addTriangle(a, b, c);
				sphere.addTriangle(a, c, d);
			}
		}
		return sphere;
	}

	private static SimpleVector point(float radius, int stack, int slice) {
		double theta = Math.PI * stack / STACKS;
		double phi = 2 * Math.PI * slice / SLICES;
		return new SimpleVector(radius * Math.sin(theta) * Math.cos(phi), radius * Math.cos(theta), radius * Math.sin(theta) * Math.sin(phi));
	}
}
