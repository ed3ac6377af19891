/*
 * Renders each print snapshot in the configuration dialog's list as a titled panel holding an
 * InternalComponent for that snapshot. The JList calls getListCellRendererComponent, which stores
 * the snapshot and selection state in fields, rebuilds the child, and titles the border with the
 * snapshot's creation time. paint then reads those fields to draw a selection glow and a cross
 * over disabled snapshots. The same panel is returned for every cell, so the fields hold only the
 * last cell configured.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import evrilio.common.Resource;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class PrintShotRenderer extends JPanel implements ListCellRenderer {
	
	private final ConfigurationDialog configurationDialog;
	private PrintShot<?> printShot;
	private boolean selected;
	
	public PrintShotRenderer(final ConfigurationDialog configurationDialog) {
		super(new GridLayout(1, 1));
		this.configurationDialog = configurationDialog;
		setPreferredSize( new Dimension(200, 100) );
	}
	
	@Override
	public void paint( Graphics g ) {
		// Children are painted before the hints are set, so the hints affect only the glow and
		// cross drawn here.
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		if (printShot!=null && selected) {
			int width = getWidth();
			int height = getHeight()-10;
			Color baseColor = printShot.isEnabled() ? GUIConstants.VERT_FOXTA : Color.BLACK;
			// Thirty nested rounded rectangles at alpha 2 overlap more toward the centre, so the
			// tint deepens inward. The glow is green for enabled snapshots and black for disabled
			// ones.
			g2d.setColor(new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 2));
			for (int i=0 ; i<30 ; i++) {
				g2d.fillRoundRect(i, i+10, width-2*i, height-2*i, 30, 30);
			}
		}

		if (printShot!=null && !printShot.isEnabled()) {
			g2d.setColor(Color.GRAY);
			// Two diagonals across the whole cell mark a snapshot that will not be printed.
			g2d.drawLine(0, 0, getWidth(), getHeight());
			g2d.drawLine(0, getHeight(), getWidth(), 0);
		}
		
	}

	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
		// The value must be a PrintShot; a null value fails at getCreationDate in the next
		// statement.
		printShot = (PrintShot<?>) value;
		selected = isSelected;
		
		setBorder( BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cliche_de")+" "+DateFormat.getTimeInstance().format(printShot.getCreationDate())) ); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Clearing before adding keeps exactly one child in the 1x1 grid, since this panel is
		// reused for every cell.
		removeAll();
		add( new InternalComponent(configurationDialog, printShot, isSelected) );
		
		return this;
	}
	
}
