/*
 * STAND-IN, NOT THE REAL LIBRARY. com.threed.jpct is the jPCT 3D software renderer, which no
 * package registry serves. This plain stand-in has only the members the program calls; it is no
 * renderer: the lights are kept but the picture is drawn in flat colours.
 *
 * Lights: the lights of a World.
 */
package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Lights {

	private final List<SimpleVector> positions = new ArrayList<>();
	private final List<Color> colors = new ArrayList<>();
	private int overbrightLighting = 0;

	Lights() {
	}

	public void setOverbrightLighting(int mode) {
		overbrightLighting = mode;
	}

	int addLight(SimpleVector position, Color color) {
		positions.add(new SimpleVector(position.x, position.y, position.z));
		colors.add(color);
		return positions.size() - 1;
	}

	void removeAll() {
		positions.clear();
		colors.clear();
	}
}
