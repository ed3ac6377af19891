/*
 * Builds the Swing input panel where a foundation variant's soil data is edited: a layer table
 * with add, delete, edit and database buttons, plus one of two cards of soil class settings chosen
 * by the regulatory framework. The constructor builds every component from the variant's current
 * values first and only then attaches the listeners. Each listener writes the edited value
 * straight back into the variant or its terrain and then calls notifyInputPanel. updateDataPanel
 * re-syncs visibility, labels and the behaviour type list after the variant changes outside this
 * panel. isCorrectlyFilled checks the same variant fields, and getCoordinateSystemInfo sizes the
 * drawing from the terrain cotations.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Linker;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.EC7PressiometricalSoilCategory;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.gui.wizard.AlphaWizard;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 * Edits a FondsupVariant held in the inherited variant field; every control reads its starting
 * value from that variant and writes changes back to it.
 */
public class FondsupSoilDataPanel extends AbstractDataPanel<FondsupVariant> {

	/**
	 * Layer table backed by a FondsupSoilTableModel bound to the variant; rows are reached through
	 * getDirectTableModel.
	 */
	private final DynamicXTable table;

	/**
	 * Button bar for the layer table; the add, delete, edit and delete-all buttons are routed
	 * through one shared action listener set in the constructor.
	 */
	private final ARMIEButtonsPanel pnlAjoutSupp;
	private final GUIFactory.PJSpinner alphaSpinner;
	private final JButton alphaWizardButton;
	private final GUIFactory.PJComboBox<Terrain.SoilType> soilTypeComboBox;
	private final GUIFactory.PJComboBox<Terrain.SoilClass> soilClassComboBox;
	private final GUIFactory.PJComboBox<EC7PressiometricalSoilCategory> soilCategoryComboBox;
	private final GUIFactory.PJComboBox<EC7BehaviorType> behaviorTypeComboBox;
	private final GUIFactory.PJSpinner additionalLayerVolumicWeightSpinner;
	private final JButton helpButton;
	/**
	 * Holds the F62 and EC7 cards; cardLayout switches between them by regulatory framework.
	 */
	private final JPanel jpClassesSol;
	private final CardLayout cardLayout;
	/**
	 * Card names used both when the cards are added and in every cardLayout.show call, so the two
	 * uses must match.
	 */
	private static final String F62_MODE = "F62_MODE";
	private static final String EC7_MODE = "EC7_MODE";
	private final GUIFactory.PJPanel soilCategoryPanel;

	private final GUIFactory.PJComboBox<InterfaceType> interfaceTypeComboBox;
	private final GUIFactory.PJSpinner interfaceContactAngleSpinner;
	private final GUIFactory.PJPanel interfaceContactAnglePanel;
	private final GUIFactory.PJSpinner interfaceCohesionSpinner;
	private final GUIFactory.PJPanel interfaceCohesionPanel;
	/**
	 * Rigid spacer in the EC7 classification column; updateDataPanel shows it exactly when
	 * soilCategoryPanel is hidden, that is for shearing-property data.
	 */
	private final Component shearingEmptyArea;
	private final JPanel soilTablePanel;
	private final GUIFactory.PJPanel cohesionPanel;
	private final GUIFactory.PJPanel frictionAnglePanel;
	private final GUIFactory.PJPanel netVolumicWeightPanel;
	/**
	 * Kept in a field so updateDataPanel can detach it while it rebuilds the behaviour type items,
	 * and then attach it again.
	 */
	private final ItemListener behaviorTypeComboBoxListener;
	private final JPanel additionalLayerVolumicWeightPanel;

	public FondsupSoilDataPanel(final FondsupVariant fondsupVariant) {
		super(Resource.getLabel("panel_data_couches_fondsup"), fondsupVariant);

		// Every change event from the table model, including cell edits and row additions or
		// removals, is forwarded to notifyInputPanel.
		final FondsupSoilTableModel fstm = new FondsupSoilTableModel(this.variant);
		fstm.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		});
		this.table = new DynamicXTable(fstm);
		// When the terrain is synchronized with the database the table shows an explanatory
		// tooltip; passing null removes any tooltip.
		this.table.setToolTipText(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		final JScrollPane jsp = new JScrollPane(this.table);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Renderers and editors are chosen per column class, so each column's getColumnClass in
		// the model decides how it is drawn and edited.
		this.table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		this.table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		this.table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fstm));
		this.table.setDefaultRenderer(Color.class, new ColorRenderer());
		this.table.setDefaultEditor(Double.class, new SmartCellEditor());
		this.table.setDefaultEditor(Integer.class, new SmartCellEditor());
		this.table.setDefaultEditor(String.class, new SmartCellEditor());
		this.table.setDefaultEditor(Color.class, new ColorEditor());

		final JPanel southPanel = new JPanel(new BorderLayout());
		this.pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		this.pnlAjoutSupp.setTable(this.table, Resource.getLabel("table_couches"));
		// Editing buttons are disabled while the terrain is synchronized with the database; the
		// export button is re-enabled on the next line, after this call, so export stays usable
		// either way.
		this.pnlAjoutSupp.setEnabled(!this.variant.isDatabaseSynchronized());
		this.pnlAjoutSupp.exportButton.setEnabled(true);
		this.pnlAjoutSupp.setTemporarilyCommonTooltip(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		southPanel.add(this.pnlAjoutSupp, BorderLayout.EAST);
		// One listener serves all four edit buttons; after any of them the panel repaints and
		// notifies, even when a delete did nothing.
		this.pnlAjoutSupp.setActionListener(event -> {
            final Object source = event.getSource();
            if (source == FondsupSoilDataPanel.this.pnlAjoutSupp.addButton) {
                FondsupSoilDataPanel.this.table.getDirectTableModel().addDefaultRow();
                // The new layer is taken as the one at rowCount - 1, so this assumes addDefaultRow
                // appends at the end; with 3 layers before the click, the new row is index 3 and
                // gets weight 10.0, friction angle 30.0 and Poisson coefficient 0.33.
                FondsupSoilDataPanel.this.variant.getTerrain().getSoilLayerAt(FondsupSoilDataPanel.this.table.getDirectTableModel().getRowCount() - 1).setVolumicWeight(10.0);
                FondsupSoilDataPanel.this.variant.getTerrain().getSoilLayerAt(FondsupSoilDataPanel.this.table.getDirectTableModel().getRowCount() - 1).setFrictionAngle(30.0);
                FondsupSoilDataPanel.this.variant.getTerrain().getSoilLayerAt(FondsupSoilDataPanel.this.table.getDirectTableModel().getRowCount() - 1).setPoissonCoefficient(0.33);
            } else if (source == FondsupSoilDataPanel.this.pnlAjoutSupp.deleteButton) {
                // getSelectedRow returns -1 when no row is selected, and in that case nothing is
                // removed.
                if (FondsupSoilDataPanel.this.table.getSelectedRow() != -1) {
                    FondsupSoilDataPanel.this.table.getDirectTableModel().removeRow(FondsupSoilDataPanel.this.table.getSelectedRow());
                }
            } else if (source == FondsupSoilDataPanel.this.pnlAjoutSupp.modifyButton) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), FondsupSoilDataPanel.this.table, FondsupSoilDataPanel.this);
            } else if (source == FondsupSoilDataPanel.this.pnlAjoutSupp.deleteAllButton) {
                FondsupSoilDataPanel.this.table.getDirectTableModel().removeAllRows();
            }
            FondsupSoilDataPanel.this.repaint();
            FondsupSoilDataPanel.this.notifyInputPanel();
        });

		// Icon and tooltip key depend on the framework: F62 uses the soil classification help, any
		// other framework the EC7 help.
		this.helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), (this.variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7"));
		this.helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The framework picks which help image is shown and the language picks its
				// variant: "FR" gives the French image, any other language the English one.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						FondsupSoilDataPanel.this.variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "titre_aide_fondprof_classification_sols" : "titre_fondsup_bouton_aide_ec7",
						false,
						FondsupSoilDataPanel.this.variant.getRegulatoryFramework() == RegulatoryFramework.F62 ?
								(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_CLASSIFICATION_SOLS.getIcon(1.0f).getImage() :
										Images.AIDE_CLASSIFICATION_SOLS_EN.getIcon(1.0f).getImage()) :
								(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_FONDSUP_EC7_ALPHA.getIcon(1.0f).getImage() :
										Images.AIDE_FONDSUP_EC7_ALPHA_EN.getIcon(1.0f).getImage()));
			}
		});
		// Help is available only for pressuremeter data; updateDataPanel reapplies this rule when
		// the data origin changes.
		this.helpButton.setEnabled(this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER);
		southPanel.add(this.helpButton, BorderLayout.WEST);

		// database button
		final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The waiting message is posted first and the viewer is opened in a later event,
				// which lets the message be painted before the DatabaseViewer constructor runs.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							// The message is cleared before the viewer is built.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(FondsupSoilDataPanel.this.variant);
						} catch (final Throwable t) {
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
				});
			}
		});
		final JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);
		southPanel.add(databasePanel, BorderLayout.CENTER);

		final JLabel label = new JLabel(Resource.getLabel("poids_volumique_couche_entre"));
		label.setMaximumSize(new Dimension(380, 24));
		label.setPreferredSize(new Dimension(380, 24));
		// Spinner for the volumic weight of the additional layer, limited to 0 to 1000 in steps of
		// 1 and shown with no decimals.
		this.additionalLayerVolumicWeightSpinner = GUIFactory.createSpinnerNum(this.variant.getTerrain().getAdditionalLayerVolumicWeight(), 0.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
		this.additionalLayerVolumicWeightSpinner.setMaximumSize(new Dimension(70, 24));
		this.additionalLayerVolumicWeightSpinner.setPreferredSize(new Dimension(70, 24));
		this.additionalLayerVolumicWeightPanel = new JPanel();
		this.additionalLayerVolumicWeightPanel.add(GUIFactory.createPanel(label, this.additionalLayerVolumicWeightSpinner));
		// The additional layer weight row is hidden for penetrometer data and shown for the other
		// origins.
		this.additionalLayerVolumicWeightPanel.setVisible(fondsupVariant.getDimensioningDataOrigin() != DimensioningDataOrigin.PENETROMETER);

		this.soilTablePanel = new JPanel(new BorderLayout());

		// The table title follows the data origin: pressuremeter, penetrometer, or
		// shearing-property data for any other origin; updateDataPanel repeats the same three-way
		// choice.
		if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_pressio")));
		} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_penetro")));
		} else {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("proprietes_cisaillement_terrain")));
		}

		soilTablePanel.add(additionalLayerVolumicWeightPanel, BorderLayout.NORTH);
		soilTablePanel.add(jsp, BorderLayout.CENTER);
		soilTablePanel.add(southPanel, BorderLayout.SOUTH);

		this.cardLayout = new CardLayout();
		this.jpClassesSol = new JPanel(this.cardLayout);
		// A maximum height of 100 stops the page-axis BoxLayout of jpGlobal from stretching this
		// box, so the table panel below receives the extra vertical space.
		jpClassesSol.setMaximumSize(new Dimension(10000, 100));
		this.jpClassesSol.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_classes_sol_fondsup")));

		// The F62 card stacks its rows vertically: soil type, soil class, then alpha with its
		// wizard button.
		final JPanel f62Panel = new JPanel(null);f62Panel.setLayout(new BoxLayout(f62Panel, BoxLayout.PAGE_AXIS));this.jpClassesSol.add(f62Panel, F62_MODE);
		final WrapLayout layout = new WrapLayout(0);
		// The EC7 card puts the classification column and the interface column side by side in one
		// panel.
		final JPanel ec7Panel = new JPanel(layout);
		final JPanel ec7ClassificationPanel = new JPanel(null);ec7ClassificationPanel.setLayout(new BoxLayout(ec7ClassificationPanel, BoxLayout.PAGE_AXIS));
		final JPanel ec7InterfacePanel = new JPanel(null);ec7InterfacePanel.setLayout(new BoxLayout(ec7InterfacePanel, BoxLayout.PAGE_AXIS));
		ec7Panel.add(ec7ClassificationPanel);
		ec7Panel.add(ec7InterfacePanel);
		this.jpClassesSol.add(ec7Panel, EC7_MODE);
		// F62 shows the F62 card; any other framework shows the EC7 card.
		this.cardLayout.show(this.jpClassesSol, (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? F62_MODE : EC7_MODE));

		// --- F62 MODE ---
		// Type de sol
		this.soilTypeComboBox = GUIFactory.createImageComboBox(Terrain.SoilType.class, new Linker<Terrain.SoilType, ImageIcon>() {
			@Override
			public ImageIcon link(final Terrain.SoilType input) {
				return input.getIcon();
			}
		});
		this.soilTypeComboBox.setSelectedItem2(this.variant.getTerrain().getSoilType());
		this.soilTypeComboBox.setMaximumSize(new Dimension(300, 24));
		this.soilTypeComboBox.setPreferredSize(new Dimension(300, 24));

		// Only soil classes whose soil type equals the terrain's current type are offered;
		// soilTypeComboBox's listener refills the list when the type changes.
		this.soilClassComboBox = GUIFactory.createComboBox(Terrain.SoilClass.class, new Selector<Terrain.SoilClass>() {
			@Override
			public boolean shouldSelect(final Terrain.SoilClass t) {
				return t.getSoilType() == FondsupSoilDataPanel.this.variant.getTerrain().getSoilType();
			}
		});
		// make sure new terrain shall be valid
		if (variant.getTerrain().getSoilClass().getSoilType() != variant.getTerrain().getSoilType()) {
			final Object[] array = Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class), new Selector<Terrain.SoilClass>() {
				@Override
				public boolean shouldSelect(final Terrain.SoilClass t) {
					return t.getSoilType() == FondsupSoilDataPanel.this.variant.getTerrain().getSoilType();
				}
			});
			variant.getTerrain().setSoilClass((Terrain.SoilClass) array[0]);
		}
		this.soilClassComboBox.setSelectedItem2(this.variant.getTerrain().getSoilClass());
		this.soilClassComboBox.setMaximumSize(new Dimension(300, 24));
		this.soilClassComboBox.setPreferredSize(new Dimension(300, 24));

		// Alpha is limited to 0 to 1 in steps of 0.1; isCorrectlyFilled checks the same range for
		// F62.
		this.alphaSpinner = GUIFactory.createSpinnerNum(this.variant.getAlpha(), 0, 1, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		this.alphaSpinner.setMaximumSize(new Dimension(300, 24));
		this.alphaSpinner.setPreferredSize(new Dimension(300, 24));
		this.alphaWizardButton = GUIFactory.createButton(Images.ASSISTANT_ALPHA.getIcon(24), "assistant_alpha");

		JLabel label1 = new JLabel(Resource.getLabel("type_sol_fondsup"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		f62Panel.add(GUIFactory.createPanel(label1, soilTypeComboBox, Box.createRigidArea(new Dimension(30, 30))));

		label1 = new JLabel(Resource.getLabel("classe_sol_fondsup"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		f62Panel.add(GUIFactory.createPanel(label1, soilClassComboBox, Box.createRigidArea(new Dimension(30, 30))));

		label1 = new JLabel(Resource.getLabel("coef_alpha_fondsup"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		f62Panel.add(GUIFactory.createPanel(label1, alphaSpinner, alphaWizardButton));

		f62Panel.setMinimumSize(new Dimension(450, 130));

		//---EC7 mode ---
		this.soilCategoryComboBox = GUIFactory.createComboBox(EC7PressiometricalSoilCategory.class);
		this.soilCategoryComboBox.setSelectedItem2(this.variant.getPressiometricalSoilCategory());
		this.soilCategoryComboBox.setMaximumSize(new Dimension(200, 24));
		this.soilCategoryComboBox.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel(Resource.getLabel("categorie_sol_fondsup"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		final JButton help1Button = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		help1Button.setToolTipText(Resource.getLabel("titre_aide_fondprof_classification_sols_1"));
		help1Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIFactory.createImageDialog(
								MainFrame.getMainFrame(),
								"titre_aide_fondprof_classification_sols_1",
								false,
								(MainFrame.getMainFrame().getManager().getLangue().equals("FR")
										? Images.AIDE_FONDSUP_EC7_SOLS1.getIcon(1.0f).getImage()
										: Images.AIDE_FONDSUP_EC7_SOLS1_EN.getIcon(1.0f).getImage()));
			}
		});
		final JButton help2Button = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		help2Button.setToolTipText(Resource.getLabel("titre_aide_fondprof_classification_sols_2"));
		help2Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"titre_aide_fondprof_classification_sols_2",
						false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
								Images.AIDE_FONDSUP_EC7_SOLS2.getIcon(1.0f).getImage() :
								Images.AIDE_FONDSUP_EC7_SOLS2_EN.getIcon(1.0f).getImage()));
			}
		});
		this.soilCategoryPanel = GUIFactory.createPanel(label1, soilCategoryComboBox,help1Button,help2Button);
		ec7ClassificationPanel.add(this.soilCategoryPanel);

		final JPanel intermediateBehavior = new JPanel();
		intermediateBehavior.setLayout(new BoxLayout(intermediateBehavior, BoxLayout.PAGE_AXIS));
		// The upper bound of 1E100 leaves cohesion practically unbounded while keeping it
		// non-negative.
		final GUIFactory.PJSpinner cohesionSpinner = GUIFactory.createSpinnerNum(this.variant.getCohesion(), 0, 1E100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		cohesionSpinner.setMaximumSize(new Dimension(200, 24));
		cohesionSpinner.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel(Resource.getLabel("cohesion"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		this.cohesionPanel = GUIFactory.createPanel(label1, cohesionSpinner, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30)));
		intermediateBehavior.add(cohesionPanel);

		// The spinner accepts -90 to 90, but isCorrectlyFilled rejects a negative angle for
		// pressuremeter data with intermediate behaviour.
		final GUIFactory.PJSpinner frictionAngleSpinner = GUIFactory.createSpinnerNum(this.variant.getFrictionAngle(), -90, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		frictionAngleSpinner.setMaximumSize(new Dimension(200, 24));
		frictionAngleSpinner.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel(Resource.getLabel("angle_frottement"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		this.frictionAnglePanel = GUIFactory.createPanel(label1, frictionAngleSpinner, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30)));
		intermediateBehavior.add(this.frictionAnglePanel);

		// Net volumic weight must be strictly positive for isCorrectlyFilled to pass in the
		// pressuremeter intermediate case, though the spinner allows 0.
		final GUIFactory.PJSpinner netVolumicWeightSpinner = GUIFactory.createSpinnerNum(this.variant.getNetVolumicWeight(), 0, 1E100, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		netVolumicWeightSpinner.setMaximumSize(new Dimension(200, 24));
		netVolumicWeightSpinner.setPreferredSize(new Dimension(200, 24));
		netVolumicWeightSpinner.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
		label1 = new JLabel(Resource.getLabel("poids_volumique_net"));
		label1.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		this.netVolumicWeightPanel = GUIFactory.createPanel(label1, netVolumicWeightSpinner, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30)));
		// The cohesion, friction angle and net weight rows start out visible; the behaviour type
		// listener and updateDataPanel set their visibility later.
		intermediateBehavior.add(netVolumicWeightPanel);

		// Shearing-property data offers only DRAINED and UNDRAINED; every other origin offers
		// consistent, rubbing and intermediate behaviour. updateDataPanel rebuilds the same two
		// lists.
		if(fondsupVariant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
			this.behaviorTypeComboBox = GUIFactory.createComboBox(EC7BehaviorType.DRAINED, EC7BehaviorType.UNDRAINED);
		} else {
			this.behaviorTypeComboBox = GUIFactory.createComboBox(EC7BehaviorType.CONSISTENT_BEHAVIOR, EC7BehaviorType.RUBBING_BEHAVIOR, EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		}
		this.behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
		this.behaviorTypeComboBox.setMaximumSize(new Dimension(200, 24));
		this.behaviorTypeComboBox.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel((Resource.getLabel("type_comportement")));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		ec7ClassificationPanel.add(GUIFactory.createPanel(label1, behaviorTypeComboBox, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30))));
		this.shearingEmptyArea = Box.createRigidArea(new Dimension(27, 30));
		// Added after the behaviour row and shown only for shearing data, when updateDataPanel
		// hides the soil category row above it.
		ec7ClassificationPanel.add(shearingEmptyArea);
		shearingEmptyArea.setVisible(fondsupVariant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES);

		ec7ClassificationPanel.add(intermediateBehavior);


		this.interfaceTypeComboBox = GUIFactory.createComboBox(InterfaceType.class);
		this.interfaceTypeComboBox.setSelectedItem2(variant.getInterfaceType());
		this.interfaceTypeComboBox.setMaximumSize(new Dimension(200, 24));
		this.interfaceTypeComboBox.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel((Resource.getLabel("type_interface")));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		ec7InterfacePanel.add(GUIFactory.createPanel(label1, interfaceTypeComboBox, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30))));

		this.interfaceContactAngleSpinner = GUIFactory.createSpinnerNum(this.variant.getInterfaceContactAngle(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		this.interfaceContactAngleSpinner.setMaximumSize(new Dimension(200, 24));
		this.interfaceContactAngleSpinner.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel(Resource.getLabel("angle_contact_interface"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		this.interfaceContactAnglePanel = GUIFactory.createPanel(label1, interfaceContactAngleSpinner, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30)));
		// The contact angle row is shown only for the RUBBING interface and the cohesion row only
		// for STICKING, so any other interface type hides both.
		this.interfaceContactAnglePanel.setVisible(variant.getInterfaceType() == InterfaceType.RUBBING);
		ec7InterfacePanel.add(interfaceContactAnglePanel);

		this.interfaceCohesionSpinner = GUIFactory.createSpinnerNum(this.variant.getInterfaceCohesion(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		this.interfaceCohesionSpinner.setMaximumSize(new Dimension(200, 24));
		this.interfaceCohesionSpinner.setPreferredSize(new Dimension(200, 24));
		label1 = new JLabel(Resource.getLabel("cohesion_interface"));
		label1.setMaximumSize(new Dimension(160, 24));
		label1.setPreferredSize(new Dimension(160, 24));
		this.interfaceCohesionPanel = GUIFactory.createPanel(label1, interfaceCohesionSpinner, Box.createRigidArea(new Dimension(27, 30)), Box.createRigidArea(new Dimension(27, 30)));
		this.interfaceCohesionPanel.setVisible(variant.getInterfaceType() == InterfaceType.STICKING);
		ec7InterfacePanel.add(interfaceCohesionPanel);

		// Stacks the soil class box above the table panel.
		final JPanel jpGlobal = new JPanel(null);
		jpGlobal.setLayout(new BoxLayout(jpGlobal, BoxLayout.PAGE_AXIS));
		jpGlobal.add(this.jpClassesSol);
		jpGlobal.add(this.soilTablePanel);

		this.addCentralPanel(jpGlobal);

		// Listeners are attached only after the initial values have been selected above, so those
		// initial selections run none of the write-back code.
		interfaceTypeComboBox.addItemListener(evt -> {
            // A change in a JComboBox fires DESELECTED for the old item and then SELECTED for the
            // new one; acting only on SELECTED updates the variant once per change.
            if (evt.getStateChange() == ItemEvent.DESELECTED)
                return;
            variant.setInterfaceType(interfaceTypeComboBox.getSelectedItem2());
            // Uses the same rule as the initial visibility set at construction, so the interface
            // rows stay consistent with the stored type.
            interfaceContactAnglePanel.setVisible(variant.getInterfaceType() == InterfaceType.RUBBING);
            interfaceCohesionPanel.setVisible(variant.getInterfaceType() == InterfaceType.STICKING);
            notifyInputPanel();
        });

		interfaceContactAngleSpinner.addChangeListener(e -> {
            variant.setInterfaceContactAngle((Double)interfaceContactAngleSpinner.getValue());
            notifyInputPanel();
        });

		interfaceCohesionSpinner.addChangeListener(e -> {
            variant.setInterfaceCohesion((Double)interfaceCohesionSpinner.getValue());
            notifyInputPanel();
        });

		cohesionSpinner.addChangeListener(e -> {
            variant.setCohesion((Double)cohesionSpinner.getValue());
            notifyInputPanel();
        });

		frictionAngleSpinner.addChangeListener(e -> {
            variant.setFrictionAngle((Double)frictionAngleSpinner.getValue());
            notifyInputPanel();
        });

		// Writes into the terrain rather than the variant, because the additional layer weight is
		// a terrain property.
		this.additionalLayerVolumicWeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupSoilDataPanel.this.variant.getTerrain().setAdditionalLayerVolumicWeight((Double)FondsupSoilDataPanel.this.additionalLayerVolumicWeightSpinner.getValue());
				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		});

		netVolumicWeightSpinner.addChangeListener(e -> {
            variant.setNetVolumicWeight((Double)netVolumicWeightSpinner.getValue());
            notifyInputPanel();
        });

		this.alphaWizardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The wizard works on the variant's terrain; only a validated result is copied
				// into alphaSpinner.
				final AlphaWizard.WizardResult result = new AlphaWizard(FondsupSoilDataPanel.this.variant.getTerrain()).getWizardResult();
				// Setting the spinner value fires alphaSpinner's change listener when the value
				// differs, and that listener stores the alpha in the variant.
				if (result.isValidated())
					FondsupSoilDataPanel.this.alphaSpinner.setValue(result.getAlpha());
			}
		});

		this.soilTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				// The new soil type is stored first, because the selector below filters the
				// classes against the terrain's type.
				FondsupSoilDataPanel.this.variant.getTerrain().setSoilType(FondsupSoilDataPanel.this.soilTypeComboBox.getSelectedItem2());
				FondsupSoilDataPanel.this.soilClassComboBox.setNewValues(Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class), new Selector<Terrain.SoilClass>() {
					@Override
					public boolean shouldSelect(final Terrain.SoilClass t) {
						return t.getSoilType() == FondsupSoilDataPanel.this.variant.getTerrain().getSoilType();
					}
				}));
				// Selecting index 1 and then 0 forces a real selection change, so
				// soilClassComboBox fires SELECTED for the first class even if index 0 was already
				// selected; its listener then stores that class in the terrain. This needs at
				// least two classes for the new type.
				FondsupSoilDataPanel.this.soilClassComboBox.setSelectedIndex(1);
				FondsupSoilDataPanel.this.soilClassComboBox.setSelectedIndex(0);
				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		});
		// Stores the chosen class in the terrain; soilTypeComboBox's listener also reaches here
		// when it resets the class list.
		this.soilClassComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				FondsupSoilDataPanel.this.variant.getTerrain().setSoilClass(FondsupSoilDataPanel.this.soilClassComboBox.getSelectedItem2());
				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		});
		this.alphaSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupSoilDataPanel.this.variant.setAlpha((Double)FondsupSoilDataPanel.this.alphaSpinner.getValue());
				FondsupSoilDataPanel.this.notifyInputPanel();
			}

		});
		this.soilCategoryComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				FondsupSoilDataPanel.this.variant.setPressiometricalSoilCategory(FondsupSoilDataPanel.this.soilCategoryComboBox.getSelectedItem2());
				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		});
		// Besides storing the type, this shows the cohesion, friction angle and net weight rows
		// only for intermediate behaviour outside shearing data; for example pressuremeter with
		// INTERMEDIATE_BEHAVIOR shows them, while shearing data with any type hides them.
		this.behaviorTypeComboBoxListener = new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				FondsupSoilDataPanel.this.variant.setBehaviorType(FondsupSoilDataPanel.this.behaviorTypeComboBox.getSelectedItem2());
				FondsupSoilDataPanel.this.cohesionPanel.setVisible((FondsupSoilDataPanel.this.variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && FondsupSoilDataPanel.this.variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));
				FondsupSoilDataPanel.this.frictionAnglePanel.setVisible((FondsupSoilDataPanel.this.variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && FondsupSoilDataPanel.this.variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));
				FondsupSoilDataPanel.this.netVolumicWeightPanel.setVisible((FondsupSoilDataPanel.this.variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && FondsupSoilDataPanel.this.variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));
				// revalidate makes the layout recompute now that rows were shown or hidden.
				FondsupSoilDataPanel.this.revalidate();

				FondsupSoilDataPanel.this.notifyInputPanel();
			}
		};
		behaviorTypeComboBox.addItemListener(behaviorTypeComboBoxListener);
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// Offers one view, the same one returned by getDefaultViewType.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/**
	 * Sizes a vertical, Z-up drawing from the terrain and foundation cotations.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		double scale;
		// With no layers the scale is 0, so foundationHeight is also 0.
		if(variant.getTerrain().getSoilLayerCount() == 0)
			scale = 0;
		else
			scale = variant.getTerrain().getAdditionalLayerFinalCotation() - (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ?  variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1));

		// The foundation height is one third of the scale: a scale of 3 gives 5 * 3 / 15 = 1.0.
		double foundationHeight = 5*scale/15.0;
		// The top of the drawing is the highest of the two additional layer cotations and the
		// foundation top, meaning base cotation plus foundationHeight.
		double maximumCotation = Tools.max(new double[] {variant.getTerrain().getAdditionalLayerInitialCotation(), variant.getTerrain().getAdditionalLayerFinalCotation(),
				variant.getFoundation().getBaseCotation() + foundationHeight});

		// The horizontal span grows with the depth of the layers: a final cotation of 0 with a
		// last layer at -10 gives an offset of 10, so the x range ends at 27 + 10 = 37. An empty
		// terrain uses initial cotation minus reference cotation instead.
		double rightOffset = !variant.getTerrain().isEmpty() ? variant.getTerrain().getAdditionalLayerFinalCotation() - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1) :
				variant.getTerrain().getAdditionalLayerInitialCotation() - variant.getTerrain().getReferenceCotation();

		// The bounds are passed, in order, as 0, 27 + rightOffset, a lower cotation and
		// maximumCotation. The lower cotation follows the same shearing and other-origin choice as
		// the scale, or the additional layer's initial cotation when the terrain is empty.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(
						0, 27 + rightOffset,
						!variant.getTerrain().isEmpty() ? (variant.getDimensioningDataOrigin()==DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)) :
								variant.getTerrain().getAdditionalLayerInitialCotation(), maximumCotation))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Re-syncs the panel with a variant that may have been changed elsewhere, such as its database
	 * synchronization, regulatory framework or data origin.
	 */
	@Override
	public void updateDataPanel() {
		this.pnlAjoutSupp.setEnabled(!this.variant.isDatabaseSynchronized());
		// Must follow setEnabled, which may disable the whole bar, so export remains enabled.
		this.pnlAjoutSupp.exportButton.setEnabled(true);
		this.pnlAjoutSupp.setTemporarilyCommonTooltip(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		this.table.setToolTipText(this.variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		this.cardLayout.show(this.jpClassesSol, (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? F62_MODE : EC7_MODE));
		this.helpButton.setToolTipText(Resource.getLabel(variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7"));
		this.helpButton.setEnabled(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER);

		// The soil category row is hidden for shearing data, and the spacer takes over in the same
		// column.
		this.soilCategoryPanel.setVisible(variant.getDimensioningDataOrigin()!=DimensioningDataOrigin.SHEARING_PROPERTIES);
		this.shearingEmptyArea.setVisible(variant.getDimensioningDataOrigin()==DimensioningDataOrigin.SHEARING_PROPERTIES);
		this.additionalLayerVolumicWeightPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.PENETROMETER);

		// The listener is detached first because removeAllItems and addItem change the selection;
		// addItem into an empty combo box selects the first item, which would otherwise overwrite
		// the variant's stored behaviour type.
		this.behaviorTypeComboBox.removeItemListener(behaviorTypeComboBoxListener);
		this.behaviorTypeComboBox.removeAllItems();
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
			this.behaviorTypeComboBox.addItem(EC7BehaviorType.DRAINED);
			this.behaviorTypeComboBox.addItem(EC7BehaviorType.UNDRAINED);
		} else {
			this.behaviorTypeComboBox.addItem(EC7BehaviorType.CONSISTENT_BEHAVIOR);
			this.behaviorTypeComboBox.addItem(EC7BehaviorType.RUBBING_BEHAVIOR);
			this.behaviorTypeComboBox.addItem(EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		}
		// The stored behaviour type is selected again before the listener is reattached, so this
		// selection writes nothing back.
		this.behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
		behaviorTypeComboBox.addItemListener(behaviorTypeComboBoxListener);

		// Visibility is computed here directly, because the listener was detached during the
		// rebuild and applied nothing.
		this.cohesionPanel.setVisible((variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));
		this.frictionAnglePanel.setVisible((variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));
		this.netVolumicWeightPanel.setVisible((variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR));

		if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_pressio")));
		} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_penetro")));
		} else {
			soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("proprietes_cisaillement_terrain")));
		}

		this.behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
		// Revalidates the class box, whose card and rows may have changed above.
		jpClassesSol.revalidate();
	}

	/**
	 * Returns false at the first failing rule and true only when every check below passes.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// Checked first, so the layer loop below can read layer 0 safely even for shearing data.
		if(this.variant.getTerrain().isEmpty())
			return false;

		if(this.variant.getTerrain().getAdditionalLayerVolumicWeight()<0)
			return false;

		// intermediate behavior
		if(this.variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
			if(this.variant.getCohesion() < 0)
				return false;
			if(this.variant.getFrictionAngle() < 0)
				return false;
			if(this.variant.getNetVolumicWeight() <= 0)
				return false;
		}

		// interface
		if(this.variant.getInterfaceType() == InterfaceType.RUBBING && this.variant.getInterfaceContactAngle() < 0)
			return false;

		if(this.variant.getInterfaceType() == InterfaceType.STICKING && this.variant.getInterfaceCohesion() < 0)
			return false;

		// soil layers
		int soilToCheck = variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? 1 : this.variant.getTerrain().getSoilLayerCount();
		for(int i = 0 ; i < soilToCheck ; ++i) {
			// Pressuremeter layers need a positive limit pressure and a positive oedometric
			// modulus.
			if(this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER && this.variant.getTerrain().getSoilLayerAt(i).getLimitPressure() <= 0)
				return false;

			if(this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER && this.variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() <= 0)
				return false;

			// Penetrometer layers need a positive point resistance and a positive volumic weight.
			if(this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER && this.variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() <= 0)
				return false;

			if(this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER && this.variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0)
				return false;

			// For EC7 pressuremeter data the rheological coefficient must lie in 0 to 1, both ends
			// included.
			if(this.variant.getRegulatoryFramework() == RegulatoryFramework.EC7 &&
					this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER &&
					(this.variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() < 0 ||
							this.variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1))
				return false;

			// For EC7 shearing data the Poisson coefficient must be at least 0 and strictly below
			// 0.5, so 0.33 passes and 0.5 fails.
			if(this.variant.getRegulatoryFramework() == RegulatoryFramework.EC7 &&
					this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES &&
					(this.variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0 ||
							this.variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5))
				return false;

			// The first layer's cotation must lie strictly below the additional layer's final
			// cotation.
			if(i == 0 && this.variant.getTerrain().getCotationAt(i) >= this.variant.getTerrain().getAdditionalLayerFinalCotation())
				return false;

			// Later cotations may not rise above the one before, though equal values are allowed:
			// -2, -2, -5 passes while -2, -1 fails.
			if(i > 0 && this.variant.getTerrain().getCotationAt(i) > this.variant.getTerrain().getCotationAt(i-1))
				return false;
		}
		
		// first layer must lie at least 1.5B below the foundation base (shearing only)
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
			// B is the width for RECTANGULAR and FLAKED foundations, the side for SQUARE and the
			// diameter for CIRCULAR; any other type leaves B at 0, and the check then only needs
			// the first layer at or below the base.
			double B = 0;
			if(this.variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR)
				B = this.variant.getFoundation().getWidth();
			if(this.variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
				B = this.variant.getFoundation().getWidth();
			if(this.variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
				B = this.variant.getFoundation().getSquareLength();
			if(this.variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR)
				B = this.variant.getFoundation().getDiameter();
			
			// For example a square side of 2 and a base at -1 give a limit of -1 - 1.5 * 2 = -4,
			// so the first layer's cotation must be -4 or lower.
			if(this.variant.getTerrain().getCotationAt(0) > this.variant.getFoundation().getBaseCotation() - 1.5*B)
				return false;
		}

		// Alpha must lie in 0 to 1 for F62, matching the spinner's range.
		if(this.variant.getRegulatoryFramework() == RegulatoryFramework.F62 &&
				(this.variant.getAlpha() > 1 || this.variant.getAlpha() < 0))
			return false;

		// The seismic checks run only when getEC85Check is true.
		if(this.variant.getEC85Check()) {
			if(variant.getSeismicAcceleration() < 0)
				return false;

			// The model factor must be at least 1, while the acceleration above only has to be
			// non-negative.
			if(variant.getSeismicModelFactor() < 1)
				return false;

			// Consistent seismic behaviour needs non-negative shearing stiffness and total volumic
			// weight; rubbing behaviour needs a non-negative friction angle.
			if(variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR) {
				if(variant.getSeismicShearingStiffness() < 0)
					return false;
				if(variant.getTotalVolumicWeight() < 0)
					return false;
			}

			if(variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR && variant.getSeismicFrictionAngle() < 0)
				return false;
		}

		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondsup_onglet_couches");
	}

	@Override
	public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
		// The print shot uses the visibilities and view type currently set on the main frame's
		// graphical panel, not the ones this panel supplies.
		return new FondsupGraphicsPrintShot(this.variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// Terrain and foundation are both visible whatever view type is passed.
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(this.variant.getFoundation(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
		// No hover information is given for any point.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		// No configuration panel is offered for any view type.
		return null;
	}

}
