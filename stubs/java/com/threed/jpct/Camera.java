/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer.
 *
 * Camera: a position and three axes in the world: x to the right of the view, y down the view and
 * z forward, along the line of sight. It starts at the origin looking along the world z axis.
 */
package com.threed.jpct;

public class Camera {

	private static final int MOVE_IN = 1;
	private static final int MOVE_OUT = 2;
	private static final int MOVE_DOWN = 3;
	private static final int MOVE_UP = 4;
	private static final int MOVE_LEFT = 5;
	private static final int MOVE_RIGHT = 6;

	private final float[] position = {0f, 0f, 0f};
	private final float[] xAxis = {1f, 0f, 0f};
	private final float[] yAxis = {0f, 1f, 0f};
	private final float[] zAxis = {0f, 0f, 1f};

	public Camera() {
	}

	public synchronized SimpleVector getPosition() {
		return new SimpleVector(position[0], position[1], position[2]);
	}

	public synchronized void setPosition(float x, float y, float z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	/** The y axis of the view (pointing down the picture), in world coordinates. */
	public synchronized SimpleVector getYAxis() {
		return new SimpleVector(yAxis[0], yAxis[1], yAxis[2]);
	}

	/**
	 * Turns the camera so it looks at the target, keeping the world's y axis down the picture.
	 * Looking straight up or down keeps the former x axis. A target at the camera's own position
	 * changes nothing.
	 */
	public synchronized void lookAt(SimpleVector target) {
		float[] z = {target.x - position[0], target.y - position[1], target.z - position[2]};
		if (!normalize(z)) {
			return;
		}
		// x = (world y) cross z
		float[] x = {z[2], 0f, -z[0]};
		if (!normalize(x)) {
			float d = dot(xAxis, z);
			x = new float[] {xAxis[0] - d * z[0], xAxis[1] - d * z[1], xAxis[2] - d * z[2]};
			if (!normalize(x)) {
				return;
			}
		}
		// y = z cross x
		float[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
		System.arraycopy(x, 0, xAxis, 0, 3);
		System.arraycopy(y, 0, yAxis, 0, 3);
		System.arraycopy(z, 0, zAxis, 0, 3);
	}

	/**
	 * Moves the camera along one of its axes by the distance: 1 in (forward), 2 out, 3 down, 4 up,
	 * 5 left, 6 right.
	 */
	public synchronized void moveCamera(int mode, float distance) {
		float[] axis;
		float sign;
		switch (mode) {
			case MOVE_IN: axis = zAxis; sign = 1f; break;
			case MOVE_OUT: axis = zAxis; sign = -1f; break;
			case MOVE_DOWN: axis = yAxis; sign = 1f; break;
			case MOVE_UP: axis = yAxis; sign = -1f; break;
			case MOVE_LEFT: axis = xAxis; sign = -1f; break;
			case MOVE_RIGHT: axis = xAxis; sign = 1f; break;
			default: throw new IllegalArgumentException("Unknown camera move: " + mode);
		}
		for (int i = 0; i < 3; i++) {
			position[i] += sign * distance * axis[i];
		}
	}

	/** Position, then x, y and z axes, taken at one time (for drawing a whole picture). */
	synchronized float[] getState() {
		float[] state = new float[12];
		System.arraycopy(position, 0, state, 0, 3);
		System.arraycopy(xAxis, 0, state, 3, 3);
		System.arraycopy(yAxis, 0, state, 6, 3);
		System.arraycopy(zAxis, 0, state, 9, 3);
		return state;
	}

	private static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static boolean normalize(float[] v) {
		double length = Math.sqrt(dot(v, v));
		if (length < 1e-9) {
			return false;
		}
		for (int i = 0; i < 3; i++) {
			v[i] /= length;
		}
		return true;
	}
}
