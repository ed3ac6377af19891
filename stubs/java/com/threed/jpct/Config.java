/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer.
 *
 * Config: the settings of the engine, set by name.
 */
package com.threed.jpct;

public final class Config {

	/** Most triangles drawn in one frame. */
	public static int maxPolysVisible = 4096;

	/** Most parents an object may have (kept; the stand-in sets no limit). */
	public static int maxParentObjects = 1;

	private Config() {
	}

	/**
	 * Sets the setting of that name.
	 *
	 * @throws IllegalArgumentException for an unknown name or a value of the wrong type
	 */
	public static void setParameterValue(String name, Object value) {
		try {
			Config.class.getField(name).set(null, value);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new IllegalArgumentException("Unknown setting: " + name, e);
		}
	}
}
