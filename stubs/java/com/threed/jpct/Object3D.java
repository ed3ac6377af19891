/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it keeps
 * what it is given and World/FrameBuffer draw a flat picture of its triangles; it is no renderer
 * (textures, billboarding, lighting and culling settings are kept but not drawn).
 *
 * Object3D: a set of triangles, with a rotation, and parents whose rotations apply to it too.
 */
package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Object3D {

	/** Triangles, each as the 9 coordinates of its 3 corners. */
	private final List<float[]> triangles;
	private final List<Object3D> parents = new ArrayList<>();
	/** Rotation, a 3x3 matrix by rows. */
	private float[] rotation = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
	/** Centre of the triangles' bounding box, known once built. */
	private float[] center = null;

	private Color additionalColor = null;
	private int transparency = -1;
	private boolean visibility = true;
	private String texture = null;
	private boolean billboarding = false;
	private boolean culling = true;
	private boolean depthBufferWrites = false;
	private boolean envmapped = false;
	private boolean specularLighting = false;
	private Object userObject = null;

	public Object3D(int maxTriangles) {
		triangles = new ArrayList<>(maxTriangles);
	}

	/** An object without triangles, a pivot for others. */
	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	public int addTriangle(SimpleVector vert1, SimpleVector vert2, SimpleVector vert3) {
		triangles.add(new float[] {vert1.x, vert1.y, vert1.z, vert2.x, vert2.y, vert2.z, vert3.x, vert3.y, vert3.z});
		center = null;
		return triangles.size() - 1;
	}

	/** The texture coordinates are not kept: no texture is drawn. */
	public int addTriangle(SimpleVector vert1, float u, float v, SimpleVector vert2, float u2, float v2, SimpleVector vert3, float u3, float v3) {
		return addTriangle(vert1, vert2, vert3);
	}

	/** Makes this object a parent of the child: the child turns with it. */
	public void addChild(Object3D child) {
		if (!child.parents.contains(this)) {
			child.parents.add(this);
		}
	}

	public Object3D[] getParents() {
		return parents.toArray(new Object3D[parents.size()]);
	}

	/** Rotates the object about the x axis, by the angle in radians. */
	public void rotateX(float angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		rotation = multiply(new float[] {1f, 0f, 0f, 0f, c, -s, 0f, s, c}, rotation);
	}

	/** The centre of the object's bounding box, in the world (the origin for an empty object). */
	public SimpleVector getTransformedCenter() {
		if (center == null) {
			build();
		}
		float[] c = transform(getWorldMatrix(), center, 0);
		return new SimpleVector(c[0], c[1], c[2]);
	}

	public void setAdditionalColor(Color color) {
		additionalColor = color;
	}

	/**
	 * Transparency level: -1 opaque, 0 and up more and more opaque.
	 */
	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	/** Name of a texture of the TextureManager. */
	public void setTexture(String texture) {
		this.texture = texture;
	}

	public void setBillboarding(boolean billboarding) {
		this.billboarding = billboarding;
	}

	public void setCulling(boolean culling) {
		this.culling = culling;
	}

	public void setDepthBufferWrites(boolean depthBufferWrites) {
		this.depthBufferWrites = depthBufferWrites;
	}

	public void setEnvmapped(boolean envmapped) {
		this.envmapped = envmapped;
	}

	public void setSpecularLighting(boolean specularLighting) {
		this.specularLighting = specularLighting;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	// ---- for World ----

	/** Works out the centre of the triangles' bounding box. */
	void build() {
		if (triangles.isEmpty()) {
			center = new float[] {0f, 0f, 0f};
			return;
		}
		float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
		float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (float[] triangle : triangles) {
			for (int i = 0; i < 9; i++) {
				min[i % 3] = Math.min(min[i % 3], triangle[i]);
				max[i % 3] = Math.max(max[i % 3], triangle[i]);
			}
		}
		center = new float[] {(min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2};
	}

	boolean isVisible() {
		return visibility;
	}

	Color getAdditionalColor() {
		return additionalColor;
	}

	int getTransparency() {
		return transparency;
	}

	/** The triangles in world coordinates: own rotation first, then the parents'. */
	List<float[]> getWorldTriangles() {
		float[] matrix = getWorldMatrix();
		List<float[]> result = new ArrayList<>(triangles.size());
		for (float[] triangle : triangles) {
			float[] t = new float[9];
			for (int corner = 0; corner < 3; corner++) {
				System.arraycopy(transform(matrix, triangle, corner * 3), 0, t, corner * 3, 3);
			}
			result.add(t);
		}
		return result;
	}

	private float[] getWorldMatrix() {
		float[] matrix = rotation;
		for (Object3D parent : parents) {
			matrix = multiply(parent.getWorldMatrix(), matrix);
		}
		return matrix;
	}

	private static float[] transform(float[] m, float[] v, int offset) {
		return new float[] {
			m[0] * v[offset] + m[1] * v[offset + 1] + m[2] * v[offset + 2],
			m[3] * v[offset] + m[4] * v[offset + 1] + m[5] * v[offset + 2],
			m[6] * v[offset] + m[7] * v[offset + 1] + m[8] * v[offset + 2]};
	}

	private static float[] multiply(float[] a, float[] b) {
		float[] r = new float[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
			}
		}
		return r;
	}
}
