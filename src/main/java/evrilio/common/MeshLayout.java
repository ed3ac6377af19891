/*
 * Places components on a fixed grid of equal-sized cells, each component occupying the rectangle
 * of cells given by its MeshZone constraint. Adding a component records its zone in a map and
 * marks every covered cell in a grid array, refusing overlaps; removal clears both. The size
 * queries derive one common cell size from the components' own sizes divided by their spans and
 * multiply it by the grid dimensions, while layoutContainer splits the available space evenly
 * among the cells. All state changes and computations run under the AWT tree lock.
 */
package evrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

/**
 * A custom layout manager that provides custom embedded MeshZone class for layout method parameters.
 */
public class MeshLayout implements LayoutManager2 {
	/**
	 * Holds each component's zone; it is the map iterated by the size and layout methods.
	 */
	private final HashMap <Component, MeshZone> components;
	/**
	 * Indexed as [column][row], x columns by y rows; a non-null cell names the component occupying
	 * it.
	 */
	private final Component[][] mesh;

	public MeshLayout(int x, int y) {
		// Rejecting zero or negative sizes guarantees that mesh[0] exists, which the row count
		// mesh[0].length relies on.
		if ((x < 1) || (y < 1))
			throw new IllegalArgumentException("Mesh must have valid dimensions");
		components = new HashMap <Component, MeshZone> ();
		mesh = new Component[x][y];
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// String constraints carry no cell position, so this form is always rejected.
		throw new IllegalArgumentException("Cannot add component without MeshZone constraints");
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// The AWT tree lock is shared by all components, so registration cannot interleave with
		// layout or size calculation.
		synchronized (comp.getTreeLock()) {
			if (!(constraints instanceof MeshZone))
				throw new IllegalArgumentException("Cannot add component without MeshZone constraints");
			MeshZone meshZone = (MeshZone) constraints;
			// Every covered cell is checked before anything is stored, so a rejected overlap
			// leaves both the map and the grid unchanged; a zone reaching past the grid fails here
			// with ArrayIndexOutOfBoundsException, also before any change.
			for (int i = meshZone.getX(); i < meshZone.getX() + meshZone.getW(); i++)
				for (int j = meshZone.getY(); j < meshZone.getY() + meshZone.getH(); j++)
					if (mesh[i][j] != null)
						throw new IllegalArgumentException("Component will be at a busy location");
			components.put(comp, meshZone);
			//	If successful, update mesh
			for (int i = meshZone.getX(); i < meshZone.getX() + meshZone.getW(); i++)
			for (int j = meshZone.getY(); j < meshZone.getY() + meshZone.getH(); j++) {
				mesh[i][j] = comp;
			}
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			if (!components.containsKey(comp))
				return;
			// Unknown components were skipped above, so the zone is always present here and all of
			// its cells are freed.
			MeshZone meshZone = components.remove(comp);
			for (int i = meshZone.getX(); i < meshZone.getX() + meshZone.getW(); i++)
				for (int j = meshZone.getY(); j < meshZone.getY() + meshZone.getH(); j++) {
					mesh[i][j] = null;
				}
		}
	}

	/**
	 * Both alignments report centred placement.
	 */
	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached, since every size and layout call recomputes from the map, so there is
	 * nothing to discard.
	 */
	@Override
	public void invalidateLayout(Container target) {
	}



	@Override
	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			// The start of 10000 is kept when no component is registered. With a 4x2 grid, a
			// 90-pixel-wide minimum spanning 3 columns gives 30 per cell and a 50-pixel one
			// spanning 1 gives 50, so the smaller value, 30, wins and the width is 4 * 30 = 120
			// plus the insets.
			int minCellWidth = 10000;
			int minCellHeight = 10000;
			for (Component component : components.keySet()) {
				MeshZone meshZone = components.get(component);
				Dimension dimension = component.getMinimumSize();
				if (dimension.width / meshZone.getW() < minCellWidth)
					minCellWidth = dimension.width / meshZone.getW();
				if (dimension.height / meshZone.getH() < minCellHeight)
					minCellHeight = dimension.height / meshZone.getH();
			}
			Insets insets = parent.getInsets();
			return new Dimension(mesh.length * minCellWidth + insets.left + insets.right, mesh[0].length * minCellHeight + insets.top + insets.bottom);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			// Here the largest per-cell value wins: with the same two components, 90 / 3 = 30 and
			// 50 / 1 = 50, so the width is 4 * 50 = 200 plus the insets.
			int maxPreferredCellWidth = 0;
			int maxPreferredCellHeight = 0;
			for (Component component : components.keySet()) {
				MeshZone meshZone = components.get(component);
				Dimension dimension = component.getPreferredSize();
				if (dimension.width / meshZone.getW() > maxPreferredCellWidth)
					maxPreferredCellWidth = dimension.width / meshZone.getW();
				if (dimension.height / meshZone.getH() > maxPreferredCellHeight)
					maxPreferredCellHeight = dimension.height / meshZone.getH();
			}
			Insets insets = parent.getInsets();
			return new Dimension(mesh.length * maxPreferredCellWidth + insets.left + insets.right, mesh[0].length * maxPreferredCellHeight + insets.top + insets.bottom);
		}
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			int maxCellWidth = 0;
			int maxCellHeight = 0;
			for (Component component : components.keySet()) {
				MeshZone meshZone = components.get(component);
				// Same largest-per-cell rule as the preferred size, applied to each component's
				// maximum size.
				Dimension dimension = component.getMaximumSize();
				if (dimension.width / meshZone.getW() > maxCellWidth)
					maxCellWidth = dimension.width / meshZone.getW();
				if (dimension.height / meshZone.getH() > maxCellHeight)
					maxCellHeight = dimension.height / meshZone.getH();
			}
			Insets insets = parent.getInsets();
			return new Dimension(mesh.length * maxCellWidth + insets.left + insets.right, mesh[0].length * maxCellHeight + insets.top + insets.bottom);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			// Cells are computed in floating point. For example, a parent 205 wide with a left
			// inset of 5 and 3 columns gives 66.67 per cell; a zone at x = 1 with w = 2 is placed
			// at 5 + 66 = 71 and is 133 wide.
			double cellWidth = (parent.getWidth() - insets.left - insets.right) / (double) mesh.length;
			double cellHeight = (parent.getHeight() - insets.top - insets.bottom) / (double) mesh[0].length;
			for (Component component : components.keySet()) {
				MeshZone meshZone = components.get(component);
				// Positions are truncated separately from sizes, so neighbouring components can
				// leave a 1-pixel gap; positions are offset by the insets.
				component.setBounds(insets.left + (int) (meshZone.getX() * cellWidth), insets.top + (int) (meshZone.getY() * cellHeight),
						(int) (meshZone.getW() * cellWidth), (int) (meshZone.getH() * cellHeight));
			}
		}
	}


	//	And this is the custom embedded type that is used for all constraints
	public static class MeshZone {
		/**
		 * All four values are in cells, not pixels: the top-left column and row, then the width
		 * and height spanned.
		 */
		private final int x;
		private final int y;
		private final int w;
		private final int h;

		public MeshZone(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getW() {
			return w;
		}

		public int getH() {
			return h;
		}
	}
}
