/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer.
 *
 * World: keeps the objects, the camera and the lights. renderScene projects the triangles of the
 * visible objects through the camera (perspective, field of view 1.25, i.e. a focal length of
 * width / 1.25 pixels) into the FrameBuffer, each in one flat colour: the object's additional colour
 * (light grey if none), darkened the more the triangle is seen edge-on, and see-through for a
 * transparency level t >= 0 (opacity min(1, 0.25 + 0.07 t)). draw paints them far to near.
 * Lights, textures and the other settings of the objects are kept and not drawn.
 */
package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class World {

	private static final float FOV = 1.25f;
	private static final Color DEFAULT_COLOR = new Color(200, 200, 200);

	private final Set<Object3D> objects = new LinkedHashSet<>();
	private final Lights lights = new Lights();
	private final int[] ambientLight = {0, 0, 0};
	private Camera camera = new Camera();
	private float nearPlane = 1f;
	private float farPlane = 1000f;

	public World() {
	}

	/** Adds the object; an object already there is not added twice. */
	public void addObject(Object3D object) {
		// This stub returns nothing here, while jPCT's addObject returns the ID of the object
		// added.
		objects.add(object);
	}

	public void addObjects(Object3D[] objects) {
		for (Object3D object : objects) {
			addObject(object);
		}
	}

	public int addLight(SimpleVector position, Color color) {
		return lights.addLight(position, color);
	}

	public Lights getLights() {
		return lights;
	}

	public void setAmbientLight(int r, int g, int b) {
		ambientLight[0] = r;
		ambientLight[1] = g;
		ambientLight[2] = b;
	}

	/** Makes ready every object for drawing. */
	public void buildAllObjects() {
		for (Object3D object : objects) {
			object.build();
		}
	}

	public void removeAllObjects() {
		objects.clear();
	}

	/** Removes the objects and the lights. */
	public void removeAll() {
		objects.clear();
		lights.removeAll();
	}

	/** Lets go of everything the world holds. */
	public void dispose() {
		removeAll();
	}

	public Camera getCamera() {
		return camera;
	}

	/** The world looks through that camera from now on. */
	public void setCameraTo(Camera camera) {
		this.camera = camera;
	}

	/** Nothing nearer to the camera than near, nor farther than far, is drawn. */
	public void setClippingPlanes(float near, float far) {
		nearPlane = near;
		farPlane = far;
	}

	/** Projects the triangles of the visible objects into the buffer. */
	public void renderScene(FrameBuffer buffer) {
		float[] cam = camera.getState();
		float focal = buffer.getWidth() / FOV;
		float cx = buffer.getWidth() / 2f;
		float cy = buffer.getHeight() / 2f;
		List<FrameBuffer.Face> faces = new ArrayList<>();
		for (Object3D object : objects) {
			if (!object.isVisible()) {
				continue;
			}
			Color color = color(object);
			for (float[] t : object.getWorldTriangles()) {
				if (faces.size() >= Config.maxPolysVisible) {
					break;
				}
				int[] xs = new int[3];
				int[] ys = new int[3];
				float depth = 0f;
				boolean inside = true;
				boolean beyond = true;
				for (int corner = 0; corner < 3; corner++) {
					float dx = t[corner * 3] - cam[0];
					float dy = t[corner * 3 + 1] - cam[1];
					float dz = t[corner * 3 + 2] - cam[2];
					float x = dx * cam[3] + dy * cam[4] + dz * cam[5];
					float y = dx * cam[6] + dy * cam[7] + dz * cam[8];
					float z = dx * cam[9] + dy * cam[10] + dz * cam[11];
					if (z < nearPlane) {
						inside = false;
						break;
					}
					beyond &= z > farPlane;
					xs[corner] = Math.round(cx + x * focal / z);
					ys[corner] = Math.round(cy + y * focal / z);
					depth += z / 3f;
				}
				if (inside && !beyond) {
					faces.add(new FrameBuffer.Face(xs, ys, depth, shade(color, t, cam)));
				}
			}
		}
		buffer.setScene(faces);
	}

	/** Paints the projected triangles into the buffer, far to near. */
	public void draw(FrameBuffer buffer) {
		buffer.drawScene();
	}

	private static Color color(Object3D object) {
		Color color = object.getAdditionalColor() == null ? DEFAULT_COLOR : object.getAdditionalColor();
		int alpha = object.getTransparency() < 0 ? 255 : Math.round(255 * Math.min(1f, 0.25f + 0.07f * object.getTransparency()));
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/** Darkens the colour down to 55 % as the triangle turns edge-on to the line of sight. */
	private static Color shade(Color color, float[] t, float[] cam) {
		float ux = t[3] - t[0], uy = t[4] - t[1], uz = t[5] - t[2];
		float vx = t[6] - t[0], vy = t[7] - t[1], vz = t[8] - t[2];
		double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		double sx = t[0] - cam[0], sy = t[1] - cam[1], sz = t[2] - cam[2];
		double norms = Math.sqrt((nx * nx + ny * ny + nz * nz) * (sx * sx + sy * sy + sz * sz));
		double cos = norms == 0 ? 1 : Math.abs(nx * sx + ny * sy + nz * sz) / norms;
		double factor = 0.55 + 0.45 * cos;
		return new Color((int) (color.getRed() * factor), (int) (color.getGreen() * factor), (int) (color.getBlue() * factor), color.getAlpha());
	}
}
