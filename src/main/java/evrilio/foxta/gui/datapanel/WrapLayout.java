package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * FlowLayout dont la taille préférée tient compte du retour à la ligne des composants.
 * <p>
 * FlowLayout already wraps the components when the container is narrower than one row, but its
 * preferred size stays one row high, so the wrapped rows are cut off. This layout computes the
 * preferred and minimum sizes from the width the container actually has (or, before it has one,
 * from its parent), row by row.
 */
public class WrapLayout extends FlowLayout
{
	public WrapLayout()
	{
		super();
	}

	public WrapLayout(final int align)
	{
		super(align);
	}

	public WrapLayout(final int align, final int hgap, final int vgap)
	{
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(final Container target)
	{
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(final Container target)
	{
		final Dimension minimum = layoutSize(target, false);
		// Keeping the minimum narrower than the preferred size lets the container shrink and wrap
		// again; with hgap 5 it is 6 px narrower.
		minimum.width -= (getHgap() + 1);
		return minimum;
	}

	/**
	 * Width and height needed to lay the visible components out in rows no wider than the
	 * container; a container that has no width yet is given all the width it asks for.
	 */
	private Dimension layoutSize(final Container target, final boolean preferred)
	{
		synchronized(target.getTreeLock()) {
			// Largeur disponible : celle du conteneur, ou à défaut celle de son parent
			Container container = target;
			// A container not laid out yet has width 0, so the first ancestor that has a width is
			// used.
			while(container.getSize().width == 0 && container.getParent() != null)
				container = container.getParent();
			int targetWidth = container.getSize().width;
			if(targetWidth == 0)
				targetWidth = Integer.MAX_VALUE;

			final int hgap = getHgap();
			final int vgap = getVgap();
			final Insets insets = target.getInsets();
			// FlowLayout leaves hgap on both edges: insets 2 and 2 with hgap 5 give 14.
			final int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
			final int maxWidth = targetWidth - horizontalInsetsAndGap;

			final Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;

			for(int i = 0; i < target.getComponentCount(); i++) {
				final Component m = target.getComponent(i);
				if(m.isVisible()) {
					final Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
					// Le composant ne tient plus sur la ligne : on passe à la ligne suivante
					if(rowWidth + d.width > maxWidth) {
						addRow(dim, rowWidth, rowHeight);
						rowWidth = 0;
						rowHeight = 0;
					}
					// The gap goes only between components, never before the first one.
					if(rowWidth != 0)
						rowWidth += hgap;
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			// The last row is always added; with no visible component the content size stays 0 by
			// 0.
			addRow(dim, rowWidth, rowHeight);

			dim.width += horizontalInsetsAndGap;
			dim.height += insets.top + insets.bottom + vgap * 2;

			// Dans un JScrollPane, la largeur est réduite pour que le panneau puisse rétrécir
			final Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
			if(scrollPane != null && target.isValid())
				dim.width -= (hgap + 1);

			return dim;
		}
	}

	private void addRow(final Dimension dim, final int rowWidth, final int rowHeight)
	{
		dim.width = Math.max(dim.width, rowWidth);
		// vgap only between rows, never above the first.
		if(dim.height > 0)
			dim.height += getVgap();
		dim.height += rowHeight;
	}
}
