package evrilio.foxta.gui.resultpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.RectangleFunction;
import evrilio.foxta.gui.result.TriangleFunction;

/**
 * Vue 3D d'une grandeur physique sur la plaque : chaque élément du maillage (mesh1 triangulaire,
 * sinon mesh2 rectangulaire) est relevé à la hauteur de la grandeur en ses sommets et coloré selon
 * sa valeur moyenne. La souris fait tourner la vue (glisser) et l'approche ou l'éloigne (molette).
 * Un nouveau panneau est construit à chaque demande ; clean le libère.
 */
public class Tasplaq3DPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Size of the exported image, the same as the other Tasplaq result images.
	 */
	private static final int OFFSCREEN_WIDTH = 996, OFFSCREEN_HEIGHT = 596;

	/**
	 * The highest value is drawn at this fraction of the largest plate dimension.
	 */
	private static final double HEIGHT_RATIO = 0.25;

	private static final int COLOR_COUNT = 24;

	/**
	 * Short of 90 degrees: there cos(elevation) is 0, so the camera sits straight above the centre
	 * and azimuth no longer moves it.
	 */
	private static final double MAX_ELEVATION = Math.toRadians(85);

	private final TasplaqVariant variant;
	private final DecoderSet decoderSet;
	private final Whiteboard whiteboard;
	private final World world;
	private FrameBuffer frameBuffer;
	private int frameBufferWidth, frameBufferHeight;
	private PhysicalQuantity physicalQuantity;

	/**
	 * Camera orbit around the centre of the plate: angles in radians and distance in metres.
	 */
	private double azimuth, elevation, distance;

	private int lastMouseX, lastMouseY;

	private boolean disposed;

	public Tasplaq3DPanel(TasplaqVariant variant, DecoderSet decoderSet, Whiteboard whiteboard) {
		this.variant = variant;
		this.decoderSet = decoderSet;
		this.whiteboard = whiteboard;
		// Deflection is the quantity first selected in the result panel's 3D selector.
		this.physicalQuantity = PhysicalQuantity.FLECHE;
		this.disposed = false;

		setBackground(Color.WHITE);

		world = new World();
		world.setAmbientLight(5, 5, 5);
		world.getLights().setOverbrightLighting(255);
		world.addLight(new SimpleVector(10.6, 10.4, 10.2), new Color(20, 20, 20));
		world.addLight(new SimpleVector(-10.9, 0.5, -10.7), new Color(20, 20, 20));
		world.setClippingPlanes(0.01f, 100000f);

		azimuth = Math.toRadians(-30);
		elevation = Math.toRadians(35);
		// Starts two plate sizes away, e.g. 40 m for a 20 m plate.
		distance = 2 * getPlateSize();

		updateScene();

		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				lastMouseX = e.getX();
				lastMouseY = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// One pixel turns the view by half a degree.
				azimuth += Math.toRadians(0.5 * (e.getX() - lastMouseX));
				// Dragging down raises the camera, clamped to ±85 degrees; dragging sideways turns
				// it freely.
				elevation = Math.max(-MAX_ELEVATION, Math.min(MAX_ELEVATION, elevation + Math.toRadians(0.5 * (e.getY() - lastMouseY))));
				lastMouseX = e.getX();
				lastMouseY = e.getY();
				placeCamera();
				repaint();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each notch scales the distance by 1.1, e.g. three notches towards the user give
				// 1.331 times; rolling away brings the camera closer, never to zero.
				distance *= Math.pow(1.1, e.getPreciseWheelRotation());
				placeCamera();
				repaint();
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
		addMouseWheelListener(mouseAdapter);
	}

	public PhysicalQuantity getPhysicalQuantity() {
		return physicalQuantity;
	}

	/**
	 * Takes effect at the next updateScene.
	 */
	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
		this.physicalQuantity = physicalQuantity;
	}

	/**
	 * Rebuilds the surface of the current quantity: one object per colour, so that each element
	 * takes the colour of the mean of its corner values.
	 */
	public synchronized void updateScene() {
		world.removeAllObjects();
		if (disposed)
			return;

		List2<double[]> triangles = computeTriangles();
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (double[] t : triangles) {
			for (int corner = 0; corner < 3; corner++) {
				// Each triangle holds x, y, value per corner, so the value of corner c sits at c *
				// 3 + 2.
				min = Math.min(min, t[corner * 3 + 2]);
				max = Math.max(max, t[corner * 3 + 2]);
			}
		}
		// With no element the bounds would stay infinite; 0 to 1 keeps the colour scale finite.
		if (triangles.isEmpty()) {
			min = 0;
			max = 1;
		}
		// A flat field is widened as in the isovalue panel, so that the colour scale has a width.
		if (min >= max)
			max = min + 1e-10;

		RainbowManager rainbowManager = new RainbowManager(getColors(physicalQuantity), min, max);
		double largestValue = Math.max(Math.abs(min), Math.abs(max));
		// The largest absolute value is drawn at a quarter of the plate size: a 20 m plate with
		// values from -0.02 to 0.01 gives 250, so -0.02 lies 5 m below the plate's plane.
		double heightScale = largestValue > 0 ? HEIGHT_RATIO * getPlateSize() / largestValue : 0;
		double xCenter = getXCenter(), yCenter = getYCenter();

		Map<Color, List2<double[]>> trianglesByColor = new LinkedHashMap<>();
		for (double[] t : triangles) {
			// The colour comes from the mean of the three corners, so the two halves of a
			// rectangle can differ.
			Color color = rainbowManager.getColorForValue((t[2] + t[5] + t[8]) / 3, true);
			// One object per colour; LinkedHashMap keeps the order in which colours first appear.
			trianglesByColor.computeIfAbsent(color, c -> new SmartList<>()).add(t);
		}
		// A global engine setting that is only ever raised, so the largest scene built so far
		// stays fully drawn.
		if (Config.maxPolysVisible < triangles.size())
			Config.maxPolysVisible = triangles.size();
		for (Map.Entry<Color, List2<double[]>> entry : trianglesByColor.entrySet()) {
			Object3D object = new Object3D(entry.getValue().size());
			for (double[] t : entry.getValue()) {
				// Plate x and y lie in the horizontal plane; the value is the height, upwards
				// (the engine's y axis points down the screen).
				object.addTriangle(
					new SimpleVector(t[0] - xCenter, -t[2] * heightScale, t[1] - yCenter),
					new SimpleVector(t[3] - xCenter, -t[5] * heightScale, t[4] - yCenter),
					new SimpleVector(t[6] - xCenter, -t[8] * heightScale, t[7] - yCenter));
			}
			// Rebuilt from the red, green and blue parts only, so the colour passed is opaque.
			object.setAdditionalColor(new Color(entry.getKey().getRed(), entry.getKey().getGreen(), entry.getKey().getBlue()));
			// Both faces are drawn, since the camera can go below the plate down to -85 degrees.
			object.setCulling(false);
			world.addObject(object);
		}
		world.buildAllObjects();
		placeCamera();
		repaint();
	}

	/**
	 * The corners of every element as x, y, value triples, three per triangle. Rectangles are cut
	 * along their 1-3 diagonal (their corners run counter-clockwise). Corners whose value is not
	 * finite leave their triangle out.
	 */
	private List2<double[]> computeTriangles() {
		List2<double[]> triangles = new SmartList<>();
		if (variant.mesh1 != null) {
			TriangularMesh mesh = variant.mesh1;
			for (Triangle triangle : mesh.getTriangles()) {
				TriangleFunction function = physicalQuantity.getFunction(triangle, mesh, decoderSet);
				addTriangle(triangles, triangle.getNode1(), function.value(triangle.getNode1()),
					triangle.getNode2(), function.value(triangle.getNode2()),
					triangle.getNode3(), function.value(triangle.getNode3()));
			}
		} else if (variant.mesh2 != null) {
			RectangularMesh mesh = variant.mesh2;
			for (Rectangle rectangle : mesh.getRectangles()) {
				RectangleFunction function = physicalQuantity.getFunction(rectangle, mesh, decoderSet);
				double v1 = function.value(rectangle.getNode1()), v2 = function.value(rectangle.getNode2()),
					v3 = function.value(rectangle.getNode3()), v4 = function.value(rectangle.getNode4());
				addTriangle(triangles, rectangle.getNode1(), v1, rectangle.getNode2(), v2, rectangle.getNode3(), v3);
				addTriangle(triangles, rectangle.getNode1(), v1, rectangle.getNode3(), v3, rectangle.getNode4(), v4);
			}
		}
		return triangles;
	}

	private static void addTriangle(List2<double[]> triangles, Node node1, double value1, Node node2, double value2, Node node3, double value3) {
		// One non-finite corner drops the whole triangle; with none left the scale falls back to 0
		// to 1.
		if (Double.isFinite(value1) && Double.isFinite(value2) && Double.isFinite(value3))
			triangles.add(new double[] {node1.getX(), node1.getY(), value1, node2.getX(), node2.getY(), value2, node3.getX(), node3.getY(), value3});
	}

	/**
	 * Same rule as the isovalue panel: displacements keep the rainbow order (dark red for the
	 * lowest value), the other quantities take it reversed.
	 */
	private static Color[] getColors(PhysicalQuantity physicalQuantity) {
		boolean displacement = physicalQuantity == PhysicalQuantity.FLECHE
			|| physicalQuantity == PhysicalQuantity.TASSEMENT
			|| physicalQuantity == PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES;
		Color[] colors = new Color[COLOR_COUNT];
		for (int i = 0; i < COLOR_COUNT; i++) {
			// Hue from red (0) to blue (2/3).
			float hue = (2f / 3f) * i / (COLOR_COUNT - 1);
			// Displacements put dark red at slot 0, the lowest value; other quantities put it at
			// slot 23, the highest.
			colors[displacement ? i : COLOR_COUNT - 1 - i] = Color.getHSBColor(hue, 1f, i == 0 ? 0.6f : 1f);
		}
		return colors;
	}

	private double getPlateSize() {
		double size = 0;
		if (variant.mesh1 != null)
			size = Math.max(variant.mesh1.getXRange().getLength(), variant.mesh1.getYRange().getLength());
		else if (variant.mesh2 != null)
			size = Math.max(variant.mesh2.getXRange().getLength(), variant.mesh2.getYRange().getLength());
		// An empty or degenerate mesh counts as 1 m, keeping the camera distance and the heights
		// non-zero.
		return size > 0 ? size : 1;
	}

	private double getXCenter() {
		// updateScene subtracts this centre, so the plate sits around the origin the camera looks
		// at.
		return variant.mesh1 != null ? variant.mesh1.getXRange().getCentralValue()
			: variant.mesh2 != null ? variant.mesh2.getXRange().getCentralValue() : 0;
	}

	private double getYCenter() {
		return variant.mesh1 != null ? variant.mesh1.getYRange().getCentralValue()
			: variant.mesh2 != null ? variant.mesh2.getYRange().getCentralValue() : 0;
	}

	private void placeCamera() {
		// Above the plate when the elevation is positive, i.e. at a negative engine y.
		world.getCamera().setPosition(
			(float) (distance * Math.cos(elevation) * Math.sin(azimuth)),
			(float) (-distance * Math.sin(elevation)),
			(float) (-distance * Math.cos(elevation) * Math.cos(azimuth)));
		world.getCamera().lookAt(new SimpleVector(0f, 0f, 0f));
	}

	@Override
	protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (disposed || getWidth() <= 0 || getHeight() <= 0)
			return;
		if (frameBuffer == null || frameBufferWidth != getWidth() || frameBufferHeight != getHeight()) {
			frameBufferWidth = getWidth();
			frameBufferHeight = getHeight();
			frameBuffer = new FrameBuffer(frameBufferWidth, frameBufferHeight, FrameBuffer.SAMPLINGMODE_NORMAL);
		}
		frameBuffer.clear(Color.WHITE);
		world.renderScene(frameBuffer);
		world.draw(frameBuffer);
		frameBuffer.update();
		frameBuffer.display(g);
		paintWatermark((Graphics2D) g, getWidth(), getHeight());
	}

	/**
	 * Without a licensed version the view carries the same watermark as the isovalue panel.
	 */
	private static void paintWatermark(Graphics2D g2d, int width, int height) {
		// A missing version type also gets the watermark, with the demo label instead.
		if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION || Launcher.getLastGoodVersionType() == null) {
			g2d.setColor(new Color(0, 0, 0, 30));
			Font tempFont = g2d.getFont();
			g2d.setFont(tempFont.deriveFont(Font.PLAIN).deriveFont(30.0f));
			// Rows run 150 px past the bottom so the rotated text reaches the lower edge; each
			// rotation is undone about the same point.
			for (int y = 30; y < height + 150; y += 150) {
				for (int x = 10; x < width; x += 150) {
					g2d.rotate(-Math.PI / 4, x, y);
					g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? "evaluation2" : "demo"), x, y);
					g2d.rotate(Math.PI / 4, x, y);
				}
			}
			g2d.setFont(tempFont);
			g2d.setColor(Color.BLACK);
		}
	}

	/**
	 * The view as shown, drawn again at the export size, on white.
	 */
	public synchronized BufferedImage getOffscreenImage() {
		FrameBuffer buffer = new FrameBuffer(OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT, FrameBuffer.SAMPLINGMODE_NORMAL);
		buffer.clear(Color.WHITE);
		world.renderScene(buffer);
		world.draw(buffer);
		buffer.update();
		// The ARGB image starts transparent, hence the white fill under the frame.
		BufferedImage image = new BufferedImage(OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT);
		buffer.display(g2d);
		paintWatermark(g2d, OFFSCREEN_WIDTH, OFFSCREEN_HEIGHT);
		g2d.dispose();
		return image;
	}

	/**
	 * Frees the scene; the panel draws nothing afterwards.
	 */
	public synchronized void clean() {
		// Set first; the methods touching the world are all synchronized, so clean never frees it
		// mid-render, and later paints and rebuilds stop early.
		disposed = true;
		whiteboard.dryInk();
		world.removeAll();
		world.dispose();
		frameBuffer = null;
	}
}
