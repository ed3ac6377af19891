package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasseldo.SoilTriangularLoad;
import evrilio.foxta.gui.MainFrame;

/**
 * Assistant de création d'un groupe de charges réparties en surface.<br>
 * Each tab is a {@link LoadPanel} describing one way of generating the loads; the base wizard
 * offers a rectangular area divided in a grid of rectangular loads, and subclasses add their own
 * tabs to {@link #tabbedPane}. On OK, the loads of the selected tab and a data bank describing its
 * settings (so that the group can be modified later) are given back by {@link #getWizardResult()}.
 * <p>
 * The dialog is modal; subclasses show it at the end of their constructors.
 */
public abstract class AbstractLoadWizard extends Wizard {

	/** Data bank key holding the save name of the tab used to generate the loads. */
	private static final String LOAD_PANEL_KEY = "loadPanel";

	protected final JTabbedPane tabbedPane = new JTabbedPane();

	private final JButton okButton;

	private LoadWizardResult wizardResult;

	/** Re-evaluates the OK button on every change of a widget of a tab. */
	private final ChangeListener okListener = e -> updateOkButton();

	protected AbstractLoadWizard(String title) {
		super(title);

		// Default result so that Cancel or closing the window gives an empty result with
		// DO_NOTHING rather than null.
		wizardResult = new LoadWizardResult(new SmartList<>(), LoadImportType.DO_NOTHING, null, new SmartList<>(), false);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		tabbedPane.addTab(Resource.getLabel("rectangulaire"), new RectangularLoadPanel());
		// Validity belongs to the selected tab, so changing tabs re-evaluates the OK button.
		tabbedPane.addChangeListener(okListener);

		JPanel buttonsPanel = new JPanel();
		okButton = GUIFactory.createButton("btn_ok");
		okButton.addActionListener(e -> {
			LoadPanel loadPanel = getSelectedLoadPanel();
			// If the selected tab is not a LoadPanel or is not valid, OK does nothing and the
			// dialog stays open.
			if (loadPanel == null || !loadPanel.isValidForImport())
				return;
			WizardDataBank dataBank = new DefaultWizardDataBank();
			// The save name goes into the bank so restoreFromDataBank can pick the tab back. No
			// tab may use "loadPanel" as one of its own keys.
			dataBank.addValue(LOAD_PANEL_KEY, loadPanel.getSaveName());
			loadPanel.saveIntoDataBank(dataBank);
			wizardResult = new LoadWizardResult(loadPanel.generateRectangularLoads(), LoadImportType.SAVE, dataBank,
					loadPanel.generateTriangularLoads(), loadPanel.isInTriangularMode());
			dispose();
		});
		JButton cancelButton = GUIFactory.createButton("btn_annuler");
		// Leaves wizardResult at its DO_NOTHING default.
		cancelButton.addActionListener(e -> dispose());
		buttonsPanel.add(okButton);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(cancelButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		// Sets the OK state for the tab selected at start.
		updateOkButton();

		setSize(760, 520);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getMainFrame());
	}

	/**
	 * @return the loads to create; their import type is {@link LoadImportType#DO_NOTHING} unless
	 *         the wizard was closed with OK
	 */
	public LoadWizardResult getWizardResult() {
		return wizardResult;
	}

	/**
	 * Selects the tab that produced the data bank and fills it with the saved settings.
	 *
	 * @throws WizardDataBank.InvalidDataBankException if no tab matches the data bank or if a value
	 *         is missing
	 */
	public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
		try {
			String saveName = dataBank.getStringValue(LOAD_PANEL_KEY);
			// The first tab whose save name matches is used, so save names should differ between
			// tabs.
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (tabbedPane.getComponentAt(i) instanceof LoadPanel
						&& ((LoadPanel) tabbedPane.getComponentAt(i)).getSaveName().equals(saveName)) {
					tabbedPane.setSelectedIndex(i);
					((LoadPanel) tabbedPane.getComponentAt(i)).restoreFromDataBank(dataBank);
					// The selection change evaluated the tab before its saved values were set, so
					// the OK button is evaluated again here.
					updateOkButton();
					repaint();
					return;
				}
			}
		} catch (ReferenceNotFoundException | IllegalStateException | ClassCastException e) {
			throw new WizardDataBank.InvalidDataBankException();
		}
		// Reached when no tab has the saved name.
		throw new WizardDataBank.InvalidDataBankException();
	}

	/**
	 * Updates the OK button from the selected tab, and gives the listener that keeps doing so for
	 * the widgets of the tabs.
	 */
	protected ChangeListener getOkListener() {
		// Evaluates the OK button right away, so it already reflects the tab being built when the
		// listener is handed out.
		updateOkButton();
		return okListener;
	}

	private void updateOkButton() {
		// Called while subclasses build their tabs, before the button exists.
		if (okButton == null)
			return;
		LoadPanel loadPanel = getSelectedLoadPanel();
		okButton.setEnabled(loadPanel != null && loadPanel.isValidForImport());
	}

	private LoadPanel getSelectedLoadPanel() {
		if (tabbedPane.getSelectedComponent() instanceof LoadPanel)
			return (LoadPanel) tabbedPane.getSelectedComponent();
		return null;
	}

	/**
	 * One tab of the wizard: a note, a geometry panel and a mesh panel on the left (filled by the
	 * subclass), and a preview of the generated loads on the right.
	 */
	protected abstract class LoadPanel extends JPanel {
		protected final JLabel noteLabel = new JLabel();
		protected final JPanel geometryPanel = new JPanel();
		/** Label / field pairs, two per line. */
		protected final JPanel meshPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		protected final JComponent previewComponent = new JComponent() {
			@Override
			protected void paintComponent(Graphics g) {
				// Working on a copy keeps the translation, scale and stroke set by paintPreview
				// from reaching the rest of the painting. The copy is disposed even if painting
				// throws.
				Graphics2D g2d = (Graphics2D) g.create();
				try {
					g2d.setColor(Color.WHITE);
					g2d.fillRect(0, 0, getWidth(), getHeight());
					paintPreview(g2d);
				} finally {
					g2d.dispose();
				}
			}
		};

		protected LoadPanel() {
			super(new BorderLayout(5, 5));

			add(noteLabel, BorderLayout.NORTH);

			JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
			geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));
			leftPanel.add(geometryPanel, BorderLayout.CENTER);
			meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));
			leftPanel.add(meshPanel, BorderLayout.SOUTH);
			add(leftPanel, BorderLayout.CENTER);

			JPanel previewPanel = new JPanel(new BorderLayout());
			previewPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
			previewComponent.setPreferredSize(new Dimension(330, 330));
			previewPanel.add(previewComponent, BorderLayout.CENTER);
			add(previewPanel, BorderLayout.EAST);
		}

		/** @return the name identifying this tab in a data bank */
		protected abstract String getSaveName();

		protected abstract void saveIntoDataBank(WizardDataBank dataBank);

		protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;

		protected abstract Sequence<SoilDistributedLoad> generateRectangularLoads();

		/** @return true when the tab generates triangular loads rather than rectangular ones */
		protected abstract boolean isInTriangularMode();

		protected abstract Sequence<SoilTriangularLoad> generateTriangularLoads();

		protected abstract void paintPreview(Graphics2D g2d);

		protected abstract boolean isValidForImport();
	}

	/**
	 * Rectangular area of origin (x0, y0), of sides Lx and Ly turned by θ (degrees,
	 * counter-clockwise), divided in nx × ny rectangular loads of density q at level z.
	 */
	private class RectangularLoadPanel extends LoadPanel {
		private final JSpinner x0Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		private final JSpinner y0Spinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		/**
		 * Lx and Ly may be 0 in the spinner; isValidForImport rejects that.
		 */
		private final JSpinner lxSpinner = GUIFactory.createSpinnerNum(10.0, 0.0, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		private final JSpinner lySpinner = GUIFactory.createSpinnerNum(10.0, 0.0, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		private final JSpinner thetaSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 5.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		/**
		 * Up to 1,000 × 1,000 = 1,000,000 loads, and the preview regenerates all of them on each
		 * repaint.
		 */
		private final JSpinner nxSpinner = GUIFactory.createSpinnerNum(2, 1, 1_000, 1, 10);
		private final JSpinner nySpinner = GUIFactory.createSpinnerNum(2, 1, 1_000, 1, 10);
		private final JSpinner qSpinner = GUIFactory.createSpinnerNum(10.0, -1E100, 1E100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
		private final JSpinner zSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);

		private RectangularLoadPanel() {
			noteLabel.setText(Resource.getLabel("precisions_rectangle"));

			geometryPanel.setLayout(new GridLayout(0, 2, 5, 5));
			geometryPanel.add(GUIFactory.createLabel("x0_charge_symbole", "tip_x0_charge_symbole"));
			geometryPanel.add(x0Spinner);
			geometryPanel.add(GUIFactory.createLabel("y0_charge_symbole", "tip_y0_charge_symbole"));
			geometryPanel.add(y0Spinner);
			geometryPanel.add(GUIFactory.createLabel("lx_charge_symbole", "tip_lx_charge_symbole"));
			geometryPanel.add(lxSpinner);
			geometryPanel.add(GUIFactory.createLabel("ly_charge_symbole", "tip_ly_charge_symbole"));
			geometryPanel.add(lySpinner);
			geometryPanel.add(GUIFactory.createLabel("theta_charge_symbole", "tip_theta_charge_symbole"));
			geometryPanel.add(thetaSpinner);

			meshPanel.add(GUIFactory.createLabel("nx", "tip_nx"));
			meshPanel.add(nxSpinner);
			meshPanel.add(GUIFactory.createLabel("ny", "tip_ny"));
			meshPanel.add(nySpinner);
			meshPanel.add(GUIFactory.createLabel("q_charge_symbole", "tip_q_charge_symbole"));
			meshPanel.add(qSpinner);
			meshPanel.add(GUIFactory.createLabel("z0_charge_symbole", "tip_z0_charge_symbole"));
			meshPanel.add(zSpinner);

			for (JSpinner spinner : new JSpinner[]{x0Spinner, y0Spinner, lxSpinner, lySpinner, thetaSpinner, nxSpinner, nySpinner, qSpinner, zSpinner}) {
				spinner.addChangeListener(e -> previewComponent.repaint());
				spinner.addChangeListener(okListener);
			}
		}

		@Override
		protected String getSaveName() {
			// This name is stored in data banks; changing it stops saved banks from matching this
			// tab.
			return "chargement_rectangulaire";
		}

		@Override
		protected void saveIntoDataBank(WizardDataBank dataBank) {
			// These keys must match the ones read in restoreFromDataBank.
			dataBank.addValue("x0Spinner", (double) x0Spinner.getValue());
			dataBank.addValue("y0Spinner", (double) y0Spinner.getValue());
			dataBank.addValue("lxSpinner", (double) lxSpinner.getValue());
			dataBank.addValue("lySpinner", (double) lySpinner.getValue());
			dataBank.addValue("thetaSpinner", (double) thetaSpinner.getValue());
			dataBank.addValue("nxSpinner", (int) nxSpinner.getValue());
			dataBank.addValue("nySpinner", (int) nySpinner.getValue());
			dataBank.addValue("qSpinner", (double) qSpinner.getValue());
			dataBank.addValue("zSpinner", (double) zSpinner.getValue());
		}

		@Override
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
			x0Spinner.setValue(dataBank.getDoubleValue("x0Spinner"));
			y0Spinner.setValue(dataBank.getDoubleValue("y0Spinner"));
			lxSpinner.setValue(dataBank.getDoubleValue("lxSpinner"));
			lySpinner.setValue(dataBank.getDoubleValue("lySpinner"));
			thetaSpinner.setValue(dataBank.getDoubleValue("thetaSpinner"));
			nxSpinner.setValue(dataBank.getIntegerValue("nxSpinner"));
			nySpinner.setValue(dataBank.getIntegerValue("nySpinner"));
			qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
			zSpinner.setValue(dataBank.getDoubleValue("zSpinner"));
		}

		@Override
		protected Sequence<SoilDistributedLoad> generateRectangularLoads() {
			double x0 = (double) x0Spinner.getValue();
			double y0 = (double) y0Spinner.getValue();
			double theta = (double) thetaSpinner.getValue();
			int nx = (int) nxSpinner.getValue();
			int ny = (int) nySpinner.getValue();
			// For example, Lx 10 and nx 4 give loads 2.5 long.
			double dx = (double) lxSpinner.getValue() / nx;
			double dy = (double) lySpinner.getValue() / ny;
			double cos = Math.cos(Math.toRadians(theta));
			double sin = Math.sin(Math.toRadians(theta));

			List2<SoilDistributedLoad> loads = new SmartList<>();
			// Loads are produced column by column (i outer), not row by row as in the grid wizard.
			for (int i = 0; i < nx; i++) {
				for (int j = 0; j < ny; j++) {
					// Corner (i dx, j dy) of the local grid, turned by θ around (x0, y0); each load
					// keeps the orientation of the whole area.
					double x = x0 + i * dx * cos - j * dy * sin;
					double y = y0 + i * dx * sin + j * dy * cos;
					loads.add(new StandardSoilDistributedLoad("", new DefaultPoint3D(x, y, (double) zSpinner.getValue()),
							dx, dy, theta, (double) qSpinner.getValue()));
				}
			}
			return loads;
		}

		@Override
		protected boolean isInTriangularMode() {
			return false;
		}

		@Override
		protected Sequence<SoilTriangularLoad> generateTriangularLoads() {
			return new SmartList<>();
		}

		@Override
		protected void paintPreview(Graphics2D g2d) {
			// The preview is rebuilt from the current spinner values on every paint.
			Sequence<SoilDistributedLoad> loads = generateRectangularLoads();
			// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double,
			// not the most negative one.
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			List2<Path2D> shapes = new SmartList<>();
			for (SoilDistributedLoad load : loads) {
				double cos = Math.cos(Math.toRadians(load.getOrientation()));
				double sin = Math.sin(Math.toRadians(load.getOrientation()));
				double x = load.getCoordinates().getX();
				double y = load.getCoordinates().getY();
				// Corners go from the origin, along the local X side, to the opposite corner, then
				// along the local Y side.
				double[][] corners = {
						{x, y},
						{x + load.getXLength() * cos, y + load.getXLength() * sin},
						{x + load.getXLength() * cos - load.getYWidth() * sin, y + load.getXLength() * sin + load.getYWidth() * cos},
						{x - load.getYWidth() * sin, y + load.getYWidth() * cos}};
				Path2D path = new Path2D.Double();
				for (int k = 0; k < corners.length; k++) {
					// The Y axis points up on the drawing.
					if (k == 0) path.moveTo(corners[k][0], -corners[k][1]);
					else path.lineTo(corners[k][0], -corners[k][1]);
					minX = Math.min(minX, corners[k][0]);
					maxX = Math.max(maxX, corners[k][0]);
					minY = Math.min(minY, -corners[k][1]);
					maxY = Math.max(maxY, -corners[k][1]);
				}
				path.closePath();
				shapes.add(path);
			}
			if (shapes.isEmpty())
				return;
			double biggestSize = Math.max(maxX - minX, maxY - minY);
			// When Lx and Ly are both 0, every corner is the same point and the zoom would be
			// infinite. A single null side still draws.
			if (biggestSize <= 0)
				return;
			// The drawing fills 90% of the shorter side of the component. For example, 330 px and
			// a size of 10 give 29.7 px per unit.
			double zoomFactor = Math.min(previewComponent.getWidth(), previewComponent.getHeight()) / biggestSize * .9;

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Together with the next two lines, a point p maps to 0.05 × width + zoomFactor × (p -
			// min), leaving a 5% margin.
			g2d.translate(previewComponent.getWidth() * .05, previewComponent.getHeight() * .05);
			g2d.scale(zoomFactor, zoomFactor);
			g2d.translate(-minX, -minY);
			// A width of 1 / zoomFactor keeps lines about 1 px wide after scaling.
			g2d.setStroke(new java.awt.BasicStroke((float) (1 / zoomFactor)));
			g2d.setColor(Color.BLUE);
			for (Path2D shape : shapes)
				g2d.draw(shape);
			// Axes at the origin of the area
			g2d.setColor(Color.GRAY);
			double x0 = (double) x0Spinner.getValue();
			// Negated like the shapes, so the axes meet at the drawn origin of the area.
			double y0 = -(double) y0Spinner.getValue();
			g2d.draw(new Line2D.Double(x0, y0, x0 + biggestSize * .1, y0));
			// Subtracting moves up on screen, which is the +Y direction of the area.
			g2d.draw(new Line2D.Double(x0, y0, x0, y0 - biggestSize * .1));
		}

		@Override
		protected boolean isValidForImport() {
			// A null area or a null density would make loads with no effect.
			return (double) lxSpinner.getValue() > 0 && (double) lySpinner.getValue() > 0 && (double) qSpinner.getValue() != 0;
		}
	}
}
