/*
 * Draws the scene in 2D through an AffineTransform and lets the user pan by dragging, zoom with
 * the wheel, and read hover tooltips. The user's actions change the graphical panel's Camera2D at
 * once. A background loop then eases the displayed transform toward that camera every 20 ms and
 * repaints on each change, so zoom and pan look animated. Painting, tooltips and zoom anchoring
 * all use the displayed transform, not the camera.
 */
package evrilio.foxta.gui;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;

public class TwoDPaintPanel extends PaintPanel {

	private final GraphicalPanel graphicalPanel;

	private Point2D lastMousePosition;

	/**
	 * The transform actually drawn with. It starts as the camera object itself and is then
	 * replaced by each animation step.
	 */
	private AffineTransform currentAffineTransform;

	/**
	 * Once set by clean, paintContent draws nothing.
	 */
	private boolean cleaned;

	private MouseHoverInfo lastMouseHoverInfo;

	// ========================================================

	public TwoDPaintPanel (final GraphicalPanel graphicalPanel) {
		this.graphicalPanel = graphicalPanel;
		cleaned = false;
		lastMouseHoverInfo = null;

		currentAffineTransform = (Camera2D) this.graphicalPanel.getCamera();

		addComponentListener(new ComponentAdapter() {
			public void componentResized (final ComponentEvent e) {
				graphicalPanel.updateCoordinateSystemAndCenterCamera();
			}
		});

		addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved (final MouseWheelEvent mouseWheelEvent) {
				if (graphicalPanel.getZoomLockButton().isSelected()) {
					return;
				}

				// Wheel-up zooms in around the mouse point; wheel-down zooms out around the panel
				// centre.
				if (mouseWheelEvent.getWheelRotation() < 0) {
					scale(ZOOM_FACTOR_2D, mouseWheelEvent.getPoint());
				} else {
					scale(1.0 / ZOOM_FACTOR_2D, new Point(getWidth() / 2, getHeight() / 2));
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseEntered (final MouseEvent mouseEvent) {
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			public void mouseExited (final MouseEvent mouseEvent) {
				setCursor(Cursor.getDefaultCursor());
			}

			public void mouseClicked (final MouseEvent mouseEvent) {
				if (SwingUtilities.isRightMouseButton(mouseEvent)) {
					graphicalPanel.getPopupMenu().show(TwoDPaintPanel.this, mouseEvent.getX(), mouseEvent.getY());
				}
			}

			public synchronized void mousePressed (final MouseEvent mouseEvent) {
				if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
					lastMousePosition = new Point(mouseEvent.getPoint());
				}
			}

			public synchronized void mouseReleased (final MouseEvent mouseEvent) {
				if (lastMousePosition != null && SwingUtilities.isLeftMouseButton(mouseEvent)) {
					lastMousePosition = null;
				}
			}
		});

		addMouseMotionListener(new MouseAdapter() {
			public synchronized void mouseDragged (final MouseEvent mouseEvent) {
				if (graphicalPanel.getZoomLockButton().isSelected()) {
					return;
				}

				if (lastMousePosition != null) {
					((Camera2D) graphicalPanel.getCamera()).translate((mouseEvent.getPoint().getX() - lastMousePosition.getX()) / ((Camera2D) graphicalPanel.getCamera()).getScaleX(), (mouseEvent.getPoint().getY() - lastMousePosition.getY()) / ((Camera2D) graphicalPanel.getCamera()).getScaleY());
					lastMousePosition = mouseEvent.getPoint();

					repaint();
				}
			}

			public synchronized void mouseMoved (final MouseEvent mouseEvent) {
				final Point point = mouseEvent.getPoint();
				Point2D realPoint = new Point2D.Double(point.getX(), point.getY());
				try {
					// Maps the mouse point back through the displayed transform, then re-centres
					// it on the panel and divides by 15. If the transform can't be inverted, the
					// raw pixel point is passed on.
					realPoint = currentAffineTransform.inverseTransform(realPoint, realPoint);
					realPoint.setLocation((realPoint.getX() - (double) getWidth() / 2) / 15.0, (realPoint.getY() - (double) getHeight() / 2) / 15.0);
				} catch (final NoninvertibleTransformException e) {
				}

				try {
					final MouseHoverInfo currentMouseHoverInfo = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getMouseHoverInfo(point, realPoint, graphicalPanel.getViewType());

					// The tooltip is rebuilt only when the hover info changes, with its lines
					// joined by HTML line breaks; null info clears it.
					if (!Objects.equals(currentMouseHoverInfo, lastMouseHoverInfo) && currentMouseHoverInfo != null) {
						final Sequence<String> infos = currentMouseHoverInfo.getInfos();
						String info = "<html>";
						for (int i = 0; i < infos.size(); i++) {
							if (i > 0) {
								info += "<br/>";
							}
							info += infos.get(i);
						}
						info += "</html>";
						setToolTipText(info);
					} else if (currentMouseHoverInfo == null) {
						setToolTipText(null);
					}
					lastMouseHoverInfo = currentMouseHoverInfo;
				} catch (final NullPointerException e) {
					// no current data panel, do nothing
				}
			}
		});

		new LoggedThread((Window) null) {
			public void run2 () {
				setPriority(Thread.MAX_PRIORITY);

				boolean hasBeenAlreadyShown = false;
				try {
					// Keeps running before the panel is first attached, and stops once it has been
					// attached and then removed from its parent.
					while (getParent() != null || !hasBeenAlreadyShown) {
						if (getParent() != null) {
							hasBeenAlreadyShown = true;
						}

						final double[] flatMatrix1 = new double[6];
						currentAffineTransform.getMatrix(flatMatrix1);

						final double[] flatMatrix2 = new double[6];
						((Camera2D) graphicalPanel.getCamera()).getMatrix(flatMatrix2);

						final double speedFactor = 10.0;
						// Weights the displayed matrix 10 to 1 against the camera, so each step
						// covers 1/11 of the remaining gap. For example, a displayed scale of 1
						// toward a camera scale of 2.1 becomes 1.1.
						final AffineTransform newAffineTransform = new AffineTransform((flatMatrix1[0] * speedFactor + flatMatrix2[0]) / (speedFactor + 1.0), (flatMatrix1[1] * speedFactor + flatMatrix2[1]) / (speedFactor + 1.0), (flatMatrix1[2] * speedFactor + flatMatrix2[2]) / (speedFactor + 1.0), (flatMatrix1[3] * speedFactor + flatMatrix2[3]) / (speedFactor + 1.0), (flatMatrix1[4] * speedFactor + flatMatrix2[4]) / (speedFactor + 1.0), (flatMatrix1[5] * speedFactor + flatMatrix2[5]) / (speedFactor + 1.0));

						sleep(20);

						// Repaints only when the step changed the transform, so a settled view
						// does not repaint every 20 ms.
						if (!newAffineTransform.equals(currentAffineTransform)) {
							currentAffineTransform = newAffineTransform;
							repaint();
						} else {
							currentAffineTransform = newAffineTransform;
						}
					}
				} catch (final InterruptedException e) {
				}
			}
		}.start();

		setTransferHandler(new FileTransferHandler());
	}

	// ========================================================

	public double getZoomFactor (final boolean zoomIn) {
		// The same 1.1 factor is used for both directions; the wheel handler and callers use 1.0 /
		// factor to zoom out.
		return ZOOM_FACTOR_2D;
	}

	public void scale (double factor, final Point reference) {
		// Clamps the new scale to [0.02, 200]: for example, 190 × 1.1 = 209 becomes 200. Only the
		// X scale is read and it is applied to both axes.
		double scale = ((Camera2D) graphicalPanel.getCamera()).getScaleX();
		if (scale * factor > 200.0) {
			scale = 200.0;
		} else if (scale * factor < 0.02) {
			scale = 0.02;
		} else {
			scale *= factor;
		}

		try {
			Point2D p2;
			try {
				// Finds the world point under the reference point as currently displayed, falling
				// back to the camera if that transform can't be inverted.
				p2 = currentAffineTransform.inverseTransform(reference, null);
			} catch (final Exception e) {
				p2 = ((Camera2D) graphicalPanel.getCamera()).inverseTransform(reference, null);
			}

			((Camera2D) graphicalPanel.getCamera()).setToIdentity();
			((Camera2D) graphicalPanel.getCamera()).translate(reference.getX(), reference.getY());
			((Camera2D) graphicalPanel.getCamera()).scale(scale, scale);
			((Camera2D) graphicalPanel.getCamera()).translate(-p2.getX(), -p2.getY());
			try {
				repaint();
			} catch (final NullPointerException e) {
			}
		} catch (final NoninvertibleTransformException e) {
			Common.getLogger().error(e, MainFrame.getMainFrame());
		}
	}

	public void zoomInit () {
		graphicalPanel.updateCoordinateSystemAndCenterCamera();
		repaint();
	}

	public void setZoomLock (final boolean locked) {
		// Locking copies the displayed transform into the camera so the view freezes where it is
		// mid-animation; unlocking resets the view.
		if (locked)
			((Camera2D) graphicalPanel.getCamera()).setTransform(currentAffineTransform);
		else
			zoomInit();
	}

	public BufferedImage getOffscreenImage () {
		final int width = 996;
		final int height = 596;
		final BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		final Graphics2D g2d = bi.createGraphics();
		// Uses a transform computed for the 996x596 image size rather than the panel's current
		// view.
		paintContent(g2d, width, height, graphicalPanel.calculateAffineTransform(width, height, graphicalPanel.getCoordinateSystemInfo()));
		g2d.dispose();
		return bi;
	}

	public void paintComponent (final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D) g;
		paintContent(g2d, getWidth(), getHeight(), currentAffineTransform);
	}

	private void paintContent (final Graphics2D g2d, final int width, final int height, final AffineTransform tempAffineTransform) {
		if (cleaned)
			return;

		final List2<FoxtaObject> list = new SmartList<FoxtaObject>();
		// Only visible objects are drawn, passed as they are without expanding Iterable ones,
		// while the visibility provider receives the full list.
		final Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities = graphicalPanel.getShowList().getFoxtaObjectVisibilities();
		for (final FoxtaObjectVisibility foxtaObjectVisibility: foxtaObjectVisibilities)
			if (foxtaObjectVisibility.isVisible())
				list.add(foxtaObjectVisibility.getFoxtaObject());

		graphicalPanel.render2DScene(g2d, width, height, tempAffineTransform, MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel(), graphicalPanel.getViewType(), list, graphicalPanel.getTemporaryObjects(), graphicalPanel.getCoordinateSystem(), new DefaultVisibilityProvider(foxtaObjectVisibilities));
	}

	public Point getToolTipLocation (final MouseEvent event) {
		// Offsets the tooltip 10 pixels right and down from the cursor.
		return new Point(event.getX() + 10, event.getY() + 10);
	}

	public void clean () {
		cleaned = true;
		// Repaints so the panel goes blank at once.
		repaint();
	}

	// =================================================================

	public static final double ZOOM_FACTOR_2D = 1.1;
}
