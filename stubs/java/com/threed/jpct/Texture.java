/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer: textures are kept but not drawn.
 *
 * Texture: an image to be laid on triangles.
 */
package com.threed.jpct;

import java.awt.Image;

public class Texture {

	private final Image image;

	public Texture(Image image) {
		this.image = image;
	}
}
