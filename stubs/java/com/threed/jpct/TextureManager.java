/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer: textures are kept but not drawn.
 *
 * TextureManager: the textures by name, for the whole program.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public final class TextureManager {

	private static final TextureManager INSTANCE = new TextureManager();

	private final Map<String, Texture> textures = new HashMap<>();

	private TextureManager() {
	}

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	/** Keeps the texture under that name; a texture of the same name is replaced. */
	public synchronized void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}
}
