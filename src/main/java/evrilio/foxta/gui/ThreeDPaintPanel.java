/*
 * Shows the current scene as a jPCT 3D view inside a Swing panel. updateScene turns each visible
 * FoxtaObject, and the coordinate system, into an Object3D in the World, and records which object
 * came from which. A background loop renders the World into a FrameBuffer and copies it onto the
 * panel every 10 ms until clean is called. A second loop keeps the camera aimed through the mouse
 * manager. Resizing, rendering, scene rebuilds and disposal all lock on the graphical panel's lock
 * object, so the frame buffer and World are never swapped or torn down mid-frame.
 */
package evrilio.foxta.gui;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.foxtaobject.DefaultO3DReference;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.O3DReference;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.paintinfo.PaintInfo;

@SuppressWarnings({"EmptyCatchBlock", "UseOfSystemOutOrSystemErr"})
public class ThreeDPaintPanel extends PaintPanel {

	private final GraphicalPanel graphicalPanel;

	private final World world;

	// Sized to the panel by the resize listener, and null while the panel has zero width or
	// height; render skips drawing in that case.
	private FrameBuffer frameBuffer;

	// TODO: devenir Map<String, Object3D> ?
	private final Map<FoxtaObject, Object3D> objects;

	private final ThreeDMouseManager mouseManager;

	// Set by clean and read by the render loop, which exits once it is true.
	private boolean disposed;

	private Camera3D currentCamera;

	// ========================================================

	public ThreeDPaintPanel (final GraphicalPanel graphicalPanel) {
		this.graphicalPanel = graphicalPanel;

		currentCamera = new Camera3D();

		disposed = false;

		addComponentListener(new ComponentAdapter() {
			public void componentResized (final ComponentEvent e) {
				synchronized (graphicalPanel.getLockObject()) {
					if (getWidth() > 0 && getHeight() > 0) {
						// Rebuilt under the lock so that render never draws into a buffer being
						// replaced.
						frameBuffer = new FrameBuffer(getWidth(), getHeight(), FrameBuffer.SAMPLINGMODE_NORMAL);
					} else {
						frameBuffer = null;
					}
				}
			}
		});

		// Init 3D
		this.objects = new HashMap<>();
		world = new World();

		world.setAmbientLight(5, 5, 5);
		world.getLights().setOverbrightLighting(255);
		world.addLight(new SimpleVector(10.6, 10.4, 10.2), new Color(20, 20, 20));
		world.addLight(new SimpleVector(-10.9, 0.5, -10.7), new Color(20, 20, 20));

		// Runs before mouseManager is assigned, which is why updateScene checks mouseManager for
		// null before using it.
		updateScene();

		world.setClippingPlanes(1.0f, 10000.0f);

		world.setCameraTo(currentCamera);

		// init camera axes of rotation
		((Camera3D) graphicalPanel.getCamera()).setPosition(5, -5, -5);
		currentCamera.setPosition(5, -5, -5);

		mouseManager = new ThreeDMouseManager(this, Terrain.class);

		addMouseListener(mouseManager);
		addMouseMotionListener(mouseManager);
		addMouseWheelListener(mouseManager);

		// On crée un framebuffer pour rendre, avec une taille fixée à 500
		// A noter que le ComponentListener créé dans le constructeur
		//  conduit à une taille cohérente avec celle du panel
		synchronized (graphicalPanel.getLockObject()) {
			// A 500x500 placeholder until the first resize event supplies the real panel size.
			frameBuffer = new FrameBuffer(500, 500, FrameBuffer.SAMPLINGMODE_NORMAL);
		}

		new LoggedThread((Window) null) {
			public void run2 () {
				setPriority(Thread.MAX_PRIORITY);
				try {
					// Re-aims the camera every 20 ms for as long as the panel's camera stays a
					// Camera3D; switching to another camera type ends this loop.
					while (graphicalPanel.getCamera() instanceof Camera3D) {
						mouseManager.lookAtCenter();
						sleep(20);
					}
				} catch (final InterruptedException e) {
				}
			}
		}.start();

		new LoggedThread((Window) null) {
			@Override
			public void run2 () {
				try {
					// Renders about every 10 ms while the glass pane is hidden; any Throwable
					// other than an interrupt is logged and ends the loop for good.
					while (!disposed) {
						if (!MainFrame.getMainFrame().isGlassPaneVisible()) {
							render();
						}
						Thread.sleep(10);
					}
				} catch (final InterruptedException e) {
				} catch (final Throwable t) {
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			}
		}.start();

		addMouseListener(new MouseAdapter() {
			public void mouseClicked (final MouseEvent mouseEvent) {
				if (SwingUtilities.isRightMouseButton(mouseEvent)) {
					graphicalPanel.getPopupMenu().show(ThreeDPaintPanel.this, mouseEvent.getX(), mouseEvent.getY());
				}
			}
		});
	}

	// ========================================================

	@SuppressWarnings("MagicConstant")
	private void render () {
		// Draws straight onto the component's graphics outside paintComponent; the graphics is
		// disposed at the end whether or not anything was drawn.
		final Graphics graphics = getGraphics();
		if (graphics != null && !MainFrame.getMainFrame().isGlassPaneVisible()) {
			setVisible(true);

			if (graphics instanceof Graphics2D) {
				final Graphics2D g2d = (Graphics2D) graphics;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			}

			// Clear, render, draw, update and display run under one lock, so a resize or
			// updateScene cannot swap the buffer or objects halfway through a frame.
			synchronized (graphicalPanel.getLockObject()) {
				if (frameBuffer != null) {
					// Efface tout
					frameBuffer.clear(Color.WHITE);

					// Rendu du Monde
					world.renderScene(frameBuffer);
					world.draw(frameBuffer);

					// Affiche le contenu
					frameBuffer.update();
					frameBuffer.display(graphics);
				}
			}
		}
		if (graphics != null) {
			graphics.dispose();
		}
	}

	// Rebuilds the whole World. Visible objects that are Iterable are flattened one level into
	// their sub-objects. Each object paints itself into an O3DReference through a throwaway
	// Graphics2D, and the resulting Object3D and its parents are added to the World. An object
	// that throws is logged and skipped, so one bad object doesn't stop the rest.
	public void updateScene () {
		synchronized (graphicalPanel.getLockObject()) {
			world.removeAllObjects();
			objects.clear();

			final PaintInfo paintInfo = graphicalPanel.constructPaintInfo(new AffineTransform(), getSize(), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, world, graphicalPanel.getViewType(), MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel(), new DefaultVisibilityProvider(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getFoxtaObjectVisibilities(graphicalPanel.getViewType())));

			final List2<FoxtaObject> list = new SmartList<>();
			for (final FoxtaObjectVisibility foxtaObjectVisibility: graphicalPanel.getShowList().getFoxtaObjectVisibilities()) {
				if (foxtaObjectVisibility.isVisible()) {
					final FoxtaObject foxtaObject = foxtaObjectVisibility.getFoxtaObject();
					if (foxtaObject instanceof Iterable<?>) {
						for (final FoxtaObject subobject: (Iterable<FoxtaObject>) foxtaObject) {
							list.add(subobject);
						}
					} else {
						list.add(foxtaObject);
					}
				}
			}

			final Graphics2D g2d = GraphicalPanel.NULL_BUFFERED_IMAGE.createGraphics();
			for (final FoxtaObject foxtaObject: list) {
				try {
					final O3DReference reference = new DefaultO3DReference();
					foxtaObject.paint(g2d, reference, paintInfo);
					if (reference.get() == null) {
						Common.getLogger().warn("A null object is to be added into the world (" + foxtaObject + "), it won't be");
					} else {
						world.addObject(reference.get());
						world.addObjects(reference.get().getParents());
						objects.put(foxtaObject, reference.get());
					}
				} catch (final Exception e) {
					Common.getLogger().error(new MessagedThrowable("Erreur lors du dessin de l'objet " + foxtaObject, e), MainFrame.getMainFrame());
				}
			}

			try {
				final O3DReference reference = new DefaultO3DReference();
				graphicalPanel.getCoordinateSystem().paint(g2d, reference, paintInfo);
				if (reference.get() == null) {
					Common.getLogger().warn("A null object is to be added into the world (" + graphicalPanel.getCoordinateSystem() + "), it won't be");
				} else {
					world.addObject(reference.get());
					world.addObjects(reference.get().getParents());
					objects.put(graphicalPanel.getCoordinateSystem(), reference.get());
				}
			} catch (final Exception e) {
				Common.getLogger().error(new MessagedThrowable("Erreur lors du dessin du repère " + graphicalPanel.getCoordinateSystem(), e), MainFrame.getMainFrame());
			}
			g2d.dispose();
			// Called only after every object is added, so all of them are built together.
			world.buildAllObjects();

			if (mouseManager != null) {
				mouseManager.lookAtCenter();
			}
		}
	}

	@Override
	public double getZoomFactor (final boolean zoomIn) {
		// The sign selects the move direction in scale: -1 moves the camera toward the target, 1
		// moves it away.
		return zoomIn ? -1.0 : 1.0;
	}

	@Override
	public BufferedImage getOffscreenImage () {
		final int w = 996;
		final int h = 596;
		final FrameBuffer buffer = new FrameBuffer(w, h, FrameBuffer.SAMPLINGMODE_NORMAL);
		synchronized (graphicalPanel.getLockObject()) {
			// Efface tout
			buffer.clear(Color.WHITE);

			// Rendu du Monde
			world.renderScene(buffer);
			world.draw(buffer);

			// Affiche le contenu
			buffer.update();
		}
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
		final Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		buffer.display(g2d);
		g2d.dispose();
		return image;
	}

	@Override
	public void scale (final double factor, final Point reference) {
		if (graphicalPanel.getZoomLockButton().isSelected()) {
			return;
		}

		final com.threed.jpct.Camera camera = world.getCamera();
		// Re-picks the target when there is none or when it vanished from objects after an
		// updateScene.
		if (mouseManager.getLastLookAtFoxtaObject() == null || !objects.containsKey(mouseManager.getLastLookAtFoxtaObject())) {
			mouseManager.setLastLookAtFoxtaObject(mouseManager.getLookAtFoxtaObject());
		}
		if (mouseManager.getLastLookAtFoxtaObject() != null) {
			// 2: move out
			camera.moveCamera(2, (float) factor * GraphicalPanel.distance(objects.get(mouseManager.getLastLookAtFoxtaObject()).getTransformedCenter(), camera.getPosition()) / 20);
		}
	}

	@Override
	public void zoomInit () {
	}

	@Override
	public void setZoomLock (final boolean locked) {
	}

	@Override
	public void clean () {
		synchronized (graphicalPanel.getLockObject()) {
			// Setting the flag first stops the render loop from starting another frame after the
			// World is disposed.
			disposed = true;
			world.removeAll();
			objects.clear();
			world.dispose();
			System.gc();
		}
	}

	// =================================================================

	public World getWorld () {
		return world;
	}

	// Returns the live map, not a copy; it is rebuilt by updateScene.
	public Map<FoxtaObject, Object3D> getObjects () {
		return objects;
	}

	public GraphicalPanel getGraphicalPanel () {
		return graphicalPanel;
	}
}
