/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer.
 *
 * FrameBuffer: a picture of the size given. clear fills the picture being drawn, World.renderScene
 * hands it the projected triangles and World.draw paints them, update makes the drawn picture the
 * one shown, and display draws the shown picture at the top left of a Graphics.
 */
package com.threed.jpct;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FrameBuffer {

	public static final int SAMPLINGMODE_NORMAL = 0;

	/** A projected triangle: its corners on the picture, its mean depth and its colour. */
	static final class Face {
		final int[] xs;
		final int[] ys;
		final float depth;
		final Color color;

		Face(int[] xs, int[] ys, float depth, Color color) {
			this.xs = xs;
			this.ys = ys;
			this.depth = depth;
			this.color = color;
		}
	}

	private final int width;
	private final int height;
	private final BufferedImage drawn;
	private final BufferedImage shown;
	private List<Face> scene = new ArrayList<>();

	/**
	 * @param samplingMode only SAMPLINGMODE_NORMAL, one sample per pixel
	 */
	public FrameBuffer(int width, int height, int samplingMode) {
		// The sampling mode is ignored; this stub always draws one sample per pixel, while jPCT's
		// FrameBuffer also offers oversampling modes.
		this.width = width;
		this.height = height;
		drawn = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		shown = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	public void clear(Color color) {
		Graphics2D g2d = drawn.createGraphics();
		g2d.setBackground(color);
		g2d.clearRect(0, 0, width, height);
		g2d.dispose();
	}

	public void update() {
		Graphics2D g2d = shown.createGraphics();
		g2d.setComposite(java.awt.AlphaComposite.Src);
		g2d.drawImage(drawn, 0, 0, null);
		g2d.dispose();
	}

	public void display(Graphics graphics) {
		graphics.drawImage(shown, 0, 0, null);
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	void setScene(List<Face> faces) {
		scene = faces;
	}

	/** Paints the faces of the scene, far to near, into the picture being drawn. */
	void drawScene() {
		List<Face> faces = new ArrayList<>(scene);
		faces.sort(Comparator.comparingDouble((Face face) -> face.depth).reversed());
		Graphics2D g2d = drawn.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (Face face : faces) {
			g2d.setColor(face.color);
			g2d.fillPolygon(face.xs, face.ys, 3);
		}
		g2d.dispose();
	}
}
