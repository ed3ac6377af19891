/*
 * Edits one pile family of a Groupie+ variant in advanced mode, writing each change straight into
 * the Family object. Spinners, the link-type combo and the checkboxes call family setters in their
 * listeners, the soil and soil-deforming tables edit the family through their models, and most
 * paths end in familyChanged, which refreshes visibility and notifies the input panel. The
 * updating flag is the shared state that breaks the loop: updateDataPanel sets it while it pushes
 * family values back into the components and rebuilds the law combo boxes from the variant's
 * current laws, so those pushes are not reported as user edits. The nested static classes hold no
 * state of this tab.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.ManualLaw;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;

/**
 * Onglet d'une famille de pieux du Groupie+ en mode avancé : géométrie et liaison de la famille,
 * cote des têtes, couches de sol avec leurs lois, loi de pointe, raideurs de rappel ponctuelles et
 * déformée imposée facultatives.
 * <p>
 * The laws themselves are listed and edited in the parameters tab, which uses the nested
 * LawListModel, LawListRenderer and LawEditor of this class; the combo boxes here offer the
 * advanced-mode laws of the matching type.
 */
public class GroupiePlusAdvancedFamilyDataPanel extends AbstractGroupie3DDataPanel {

	/** Colonnes des lois dans la table des sols. */
	private static final int LATERAL_X_LAW_COLUMN = 4;
	/**
	 * These and LATERAL_X_LAW_COLUMN index the soil table's column model, which follows view
	 * order; updateDataPanel uses them to attach a law combo-box editor, so index 5 is the sixth
	 * column.
	 */
	private static final int LATERAL_Y_LAW_COLUMN = 5;
	private static final int FRICTION_LAW_COLUMN = 6;

	/**
	 * Edited in place: every listener below writes to it at once, so there is no apply or cancel
	 * step in this tab.
	 */
	private final Family family;

	private final JSpinner alphaSpinner;
	private final JSpinner betaSpinner;
	private final JSpinner gammaSpinner;
	private final GUIFactory.PJComboBox<LinkType> linkTypeComboBox;
	private final JSpinner zpSpinner;

	private final XTable soilTable;
	private final JScrollPane soilScrollPane;
	private final JComboBox<Law> pointLawComboBox;

	private final JCheckBox stiffnessCheckBox;
	private final XTable stiffnessTable;
	private final JPanel stiffnessPanel;

	private final JCheckBox soilDeformingCheckBox;
	private final XTable soilDeformingTable;
	private final JPanel soilDeformingPanel;

	/** Vrai pendant la mise à jour des composants depuis la famille. */
	private boolean updating = false;

	public GroupiePlusAdvancedFamilyDataPanel(final GroupieVariant groupieVariant, final Family family) {
		super(Resource.getLabel("panel_data_titre_famille", "%f", family.getUserName()), groupieVariant);
		this.family = family;

		final JPanel mainPanel = new JPanel();
		addCentralPanel(mainPanel);

		/* PARAMETRES DE LA FAMILLE */
		alphaSpinner = GUIFactory.createSpinnerNum(family.getAlpha(), -90.0, 90.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
		// This listener also fires when updateDataPanel sets the value; the family then gets back
		// the value it already holds, and familyChanged returns at once since updating is set.
		alphaSpinner.addChangeListener(e -> {
			family.setAlpha((Double) alphaSpinner.getValue());
			familyChanged();
		});
		betaSpinner = GUIFactory.createSpinnerNum(family.getBeta(), -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
		betaSpinner.addChangeListener(e -> {
			family.setBeta((Double) betaSpinner.getValue());
			familyChanged();
		});
		// The bounds of plus or minus 1e10 leave gamma practically unbounded, unlike the two angle
		// spinners.
		gammaSpinner = GUIFactory.createSpinnerNum(family.getGamma(), -1e10, 1e10, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
		gammaSpinner.addChangeListener(e -> {
			family.setGamma((Double) gammaSpinner.getValue());
			familyChanged();
		});
		linkTypeComboBox = GUIFactory.createComboBox(LinkType.class);
		linkTypeComboBox.setSelectedItem2(family.getLinkType());
		// A selection change fires DESELECTED for the old item and SELECTED for the new one;
		// skipping DESELECTED writes the family once per change.
		linkTypeComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			family.setLinkType(linkTypeComboBox.getSelectedItem2());
			familyChanged();
		});
		zpSpinner = GUIFactory.createSpinnerNum(family.getZp(), -9000.0, 9000.0, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
		zpSpinner.addChangeListener(e -> {
			family.setZp((Double) zpSpinner.getValue());
			familyChanged();
		});

		final JPanel parametersPanel = new JPanel(new GridBagLayout());
		parametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_famille")));
		addRow(parametersPanel, 0, "inclinaison_alpha", alphaSpinner);
		addRow(parametersPanel, 1, "orientation_beta", betaSpinner);
		addRow(parametersPanel, 2, "gamma_groupie", gammaSpinner);
		addRow(parametersPanel, 3, "type_liaison_groupie", linkTypeComboBox);
		addRow(parametersPanel, 4, "cote_tetes_pieux", zpSpinner);

		/* COUCHES DE SOL */
		final GroupiePlusAdvancedSoilTableModel soilTableModel = new GroupiePlusAdvancedSoilTableModel(family);
		soilTable = new XTable(soilTableModel);
		// Any model event, cell edits included, goes through familyChanged and so is ignored while
		// updating is set.
		soilTable.getModel().addTableModelListener(e -> familyChanged());
		soilScrollPane = new JScrollPane(soilTable);
		soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTableModel));
		soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
		// Law cells show the law's name or the choose-a-law placeholder; their editors are set per
		// column in updateDataPanel because the choices change as laws are added or removed.
		soilTable.setDefaultRenderer(Law.class, new LawTableCellRenderer());
		soilTable.setDefaultEditor(Color.class, new ColorEditor());
		// JTable edits a single cell at a time, so one editor instance can serve both the String
		// and the Double columns.
		final SmartCellEditor soilSmartCellEditor = new SmartCellEditor();
		soilTable.setDefaultEditor(String.class, soilSmartCellEditor);
		soilTable.setDefaultEditor(Double.class, soilSmartCellEditor);

		final ARMIEButtonsPanel soilArdsPanel = new ARMIEButtonsPanel(1, false, true);
		soilArdsPanel.setTable(soilTable, Resource.getLabel("table_sols"));
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			soilTable.getDirectTableModel().addDefaultRow();
			familyChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// With no row selected getSelectedRow gives -1 and nothing is removed, but
			// familyChanged still runs.
			if (soilTable.getSelectedRow() > -1)
				soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
			familyChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			soilTable.getDirectTableModel().removeAllRows();
			familyChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, GroupiePlusAdvancedFamilyDataPanel.this);
			familyChanged();
		});

		// Starts empty: updateDataPanel, called at the end of the constructor, fills it with the
		// point-law choices.
		pointLawComboBox = new JComboBox<Law>();
		pointLawComboBox.setRenderer(new LawComboBoxRenderer());
		pointLawComboBox.addItemListener(e -> {
			// Unlike the link-type combo this listener checks updating, because the rebuild in
			// updateDataPanel (removeAllItems, addItem, setSelectedItem) fires item events for
			// passing selections that must not be written into the family.
			if (updating || e.getStateChange() == ItemEvent.DESELECTED)
				return;
			family.setPointLaw((Law) pointLawComboBox.getSelectedItem());
			familyChanged();
		});
		final JPanel pointLawPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pointLawPanel.add(new JLabel(Resource.getLabel("loi_pointe")));
		pointLawPanel.add(pointLawComboBox);

		final JPanel soilButtonsPanel = new JPanel(new BorderLayout());
		soilButtonsPanel.add(soilArdsPanel, BorderLayout.NORTH);
		final JPanel soilPanel = new JPanel(new BorderLayout());
		soilPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_sol")));
		soilPanel.add(soilScrollPane, BorderLayout.CENTER);
		soilPanel.add(soilButtonsPanel, BorderLayout.EAST);
		soilPanel.add(pointLawPanel, BorderLayout.SOUTH);

		/* RAIDEURS DE RAPPEL PONCTUELLES */
		stiffnessCheckBox = new JCheckBox(Resource.getLabel("raideurs_rappel_ponctuelles"), family.isStiffnessDefined());
		// The flag reaches the family before familyChanged, whose updateAffichage then shows or
		// hides the stiffness table from the checkbox.
		stiffnessCheckBox.addActionListener(e -> {
			family.setStiffnessDefined(stiffnessCheckBox.isSelected());
			familyChanged();
		});
		final GroupiePlusAdvancedStiffnessTableModel stiffnessTableModel = new GroupiePlusAdvancedStiffnessTableModel(family, variant);
		stiffnessTable = new XTable(stiffnessTableModel);
		// Stiffness edits call notifyInputPanel directly, bypassing familyChanged, so they trigger
		// no layout refresh.
		stiffnessTable.getModel().addTableModelListener(e -> notifyInputPanel());
		stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(stiffnessTableModel));
		stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());
		// Only this panel is hidden when the box is unticked; the checkbox itself sits outside it,
		// in stiffnessGroup.
		stiffnessPanel = new JPanel(new BorderLayout());
		stiffnessPanel.add(new JScrollPane(stiffnessTable), BorderLayout.CENTER);

		/* DEFORMEE IMPOSEE */
		soilDeformingCheckBox = new JCheckBox(Resource.getLabel("deformee_imposee"), family.isSoilDeformingDefined());
		soilDeformingCheckBox.addActionListener(e -> {
			family.setSoilDeformingDefined(soilDeformingCheckBox.isSelected());
			familyChanged();
		});
		final GroupiePlusAdvancedSoilDeformingTableModel soilDeformingTableModel = new GroupiePlusAdvancedSoilDeformingTableModel(family, variant);
		soilDeformingTable = new XTable(soilDeformingTableModel);
		// Unlike the stiffness table, soil-deforming edits go through familyChanged.
		soilDeformingTable.getModel().addTableModelListener(e -> familyChanged());
		soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilDeformingTableModel));
		soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());
		final ARMIEButtonsPanel soilDeformingArdsPanel = new ARMIEButtonsPanel(1, false, true);
		soilDeformingArdsPanel.setTable(soilDeformingTable, Resource.getLabel("table_deformee_sol"));
		soilDeformingArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			soilDeformingTable.getDirectTableModel().addDefaultRow();
			familyChanged();
		});
		soilDeformingArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (soilDeformingTable.getSelectedRow() > -1)
				soilDeformingTable.getDirectTableModel().removeRow(soilDeformingTable.getSelectedRow());
			familyChanged();
		});
		soilDeformingArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			soilDeformingTable.getDirectTableModel().removeAllRows();
			familyChanged();
		});
		soilDeformingArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), soilDeformingTable, GroupiePlusAdvancedFamilyDataPanel.this);
			familyChanged();
		});
		soilDeformingPanel = new JPanel(new BorderLayout());
		soilDeformingPanel.add(new JScrollPane(soilDeformingTable), BorderLayout.CENTER);
		// The row buttons live inside soilDeformingPanel, so they disappear with the table when
		// the imposed deformation is switched off.
		soilDeformingPanel.add(soilDeformingArdsPanel, BorderLayout.EAST);

		// One row, two columns and a 5-pixel gap: the two option groups sit side by side with
		// equal widths.
		final JPanel optionsPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		final JPanel stiffnessGroup = new JPanel(new BorderLayout());
		stiffnessGroup.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("raideurs_rappel_ponctuelles")));
		stiffnessGroup.add(stiffnessCheckBox, BorderLayout.NORTH);
		stiffnessGroup.add(stiffnessPanel, BorderLayout.CENTER);
		final JPanel soilDeformingGroup = new JPanel(new BorderLayout());
		soilDeformingGroup.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("deformee_imposee")));
		soilDeformingGroup.add(soilDeformingCheckBox, BorderLayout.NORTH);
		soilDeformingGroup.add(soilDeformingPanel, BorderLayout.CENTER);
		optionsPanel.add(stiffnessGroup);
		optionsPanel.add(soilDeformingGroup);

		final JPanel topLine = new JPanel(new FlowLayout());
		topLine.add(parametersPanel);
		topLine.add(soilPanel);
		mainPanel.add(topLine);
		mainPanel.add(optionsPanel);

		// Needed here: until it runs the point-law combo is empty, the law columns have no
		// combo-box editor and the optional tables are visible whatever the family flags say.
		updateDataPanel();
	}

	/**
	 * Static so that LawEditor can reuse it. Labels go in column 0 with a preferred size of 180 by
	 * 20 pixels and fields in column 1, both stretched horizontally with the same insets.
	 */
	private static void addRow(final JPanel panel, final int row, final String labelKey, final Component field) {
		final GUIFactory.PJLabel label = GUIFactory.createLabel(labelKey, "");
		label.setPreferredSize(new Dimension(180, 20));
		panel.add(label, new SmartConstraints(0, row).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0).setInsets(2));
		panel.add(field, new SmartConstraints(1, row).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0).setInsets(2));
	}

	/**
	 * @return la famille saisie dans cet onglet.
	 */
	public Family getFamily() {
		return family;
	}

	/**
	 * Single gate for change reports: while updating is set, component changes made by
	 * updateDataPanel are not reported to the input panel, and updateDataPanel lays out once at
	 * its end instead.
	 */
	private void familyChanged() {
		if (updating)
			return;
		updateAffichage();
		notifyInputPanel();
	}

	/**
	 * @return the advanced-mode laws of the given type, preceded by null ("choose a law").
	 */
	private Law[] getLawChoices(final LawType lawType) {
		// The leading null becomes the placeholder entry drawn by getLawText. With laws A
		// (lateral, advanced), B (friction, advanced) and C (lateral, not advanced), LATERAL_LAW
		// gives [null, A]. A new array is built on each call, so each combo box gets its own
		// items.
		final List<Law> laws = new SmartList<Law>();
		laws.add(null);
		for (final Law law : variant.getLaws()) {
			if (law.isAdvancedModeLaw() && law.getLawType() == lawType)
				laws.add(law);
		}
		return laws.toArray(new Law[0]);
	}

	/**
	 * The law editors are rebuilt on each update, since laws are added and removed in the
	 * parameters tab.
	 */
	@Override
	public void updateDataPanel() {
		// Set first and cleared in finally, so that even if a setter throws the flag cannot stay
		// on, which would leave familyChanged and the point-law listener ignoring every later
		// edit.
		updating = true;
		try {
			alphaSpinner.setValue(family.getAlpha());
			betaSpinner.setValue(family.getBeta());
			gammaSpinner.setValue(family.getGamma());
			// The link-type listener does not look at updating, so the combo is set here without
			// notifying it.
			linkTypeComboBox.setSelectedItem2WithoutNotifyingItemListeners(family.getLinkType());
			zpSpinner.setValue(family.getZp());

			// Fresh editors each time, each with its own combo box filled from the variant's
			// current laws.
			soilTable.getColumnModel().getColumn(LATERAL_X_LAW_COLUMN).setCellEditor(new GenericSmartCellEditor<Law>(createLawComboBox(LawType.LATERAL_LAW)));
			soilTable.getColumnModel().getColumn(LATERAL_Y_LAW_COLUMN).setCellEditor(new GenericSmartCellEditor<Law>(createLawComboBox(LawType.LATERAL_LAW)));
			soilTable.getColumnModel().getColumn(FRICTION_LAW_COLUMN).setCellEditor(new GenericSmartCellEditor<Law>(createLawComboBox(LawType.FRICTION_LAW)));

			// Rebuilt from scratch so that laws added or removed since the last update appear; the
			// item events this fires are ignored through updating.
			pointLawComboBox.removeAllItems();
			for (final Law law : getLawChoices(LawType.POINT_LAW))
				pointLawComboBox.addItem(law);
			// On a non-editable JComboBox, setSelectedItem only takes an item found in the list,
			// compared with equals.
			pointLawComboBox.setSelectedItem(family.getPointLaw());

			stiffnessCheckBox.setSelected(family.isStiffnessDefined());
			soilDeformingCheckBox.setSelected(family.isSoilDeformingDefined());
			// Full-table events make each table reread its model; they call the tables directly,
			// not the model listeners.
			soilTable.tableChanged(new TableModelEvent(soilTable.getModel()));
			stiffnessTable.tableChanged(new TableModelEvent(stiffnessTable.getModel()));
			soilDeformingTable.tableChanged(new TableModelEvent(soilDeformingTable.getModel()));
		} finally {
			updating = false;
		}
		// Runs after updating is cleared and once the checkboxes hold the family flags, so
		// visibility matches the family.
		updateAffichage();
	}

	private JComboBox<Law> createLawComboBox(final LawType lawType) {
		// Each call builds a separate item array, so the combo boxes never share a model.
		final JComboBox<Law> comboBox = new JComboBox<Law>(getLawChoices(lawType));
		comboBox.setRenderer(new LawComboBoxRenderer());
		return comboBox;
	}

	private void updateAffichage() {
		// Visibility comes from the checkboxes, which their listeners and updateDataPanel keep
		// equal to the family flags.
		stiffnessPanel.setVisible(stiffnessCheckBox.isSelected());
		soilDeformingPanel.setVisible(soilDeformingCheckBox.isSelected());
		soilScrollPane.revalidate();
		revalidate();
		repaint();
	}

	@Override
	public void clearSelections() {
		soilTable.clearSelection();
		stiffnessTable.clearSelection();
		soilDeformingTable.clearSelection();
	}

	/**
	 * At least one layer, with bases strictly decreasing below the reference level of the piles;
	 * each layer with its three laws and positive EIx, EIy and ES; and a point law.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// A family with no soil layer is never complete.
		if (family.getTerrain().getSoilLayerCount() == 0)
			return false;
		for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
			// Each base must lie strictly below the level above it: the variant terrain's
			// reference level for the first layer, the previous base of the family terrain
			// otherwise. With reference 0 and bases -2, -5, -5, the third layer fails since -5 is
			// not below -5.
			final double upperCotation = (i == 0) ? variant.getTerrain().getReferenceCotation() : family.getTerrain().getCotationAt(i - 1);
			if (family.getTerrain().getCotationAt(i) >= upperCotation)
				return false;
			final SoilLayer layer = family.getTerrain().getSoilLayerAt(i);
			if (layer.getLateralXLaw() == null || layer.getLateralYLaw() == null || layer.getFrictionLaw() == null)
				return false;
			// Zero fails just as negative values do.
			if (layer.getEix() <= 0 || layer.getEiy() <= 0 || layer.getEs() <= 0)
				return false;
		}
		// Reached only when every layer passed; the point law is the last requirement.
		return family.getPointLaw() != null;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_groupie_onglet_famille");
	}

	private static String getLawText(final Object value) {
		// Null, the first entry of every law combo, reads as the localised choose-a-law text
		// wrapped in double angle marks; any other value must be a Law.
		return value == null ? "<< " + Resource.getLabel("veuillez_choisir_loi") + " >>" : ((Law) value).getUserName();
	}

	private static class LawTableCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The super call sets colours, font and border for the selection state; setText then
			// replaces the default toString text.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText(getLawText(value));
			return this;
		}
	}

	/**
	 * Renders both the point-law combo and the combo boxes behind the soil table's law editors.
	 */
	private static class LawComboBoxRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setText(getLawText(value));
			return this;
		}
	}

	/**
	 * Lateral laws first, then friction laws, then point laws; the sort is stable, so laws of a
	 * type keep the order of the variant.
	 */
	private static final Comparator<Law> LAW_SORTER = Comparator.comparingInt(law ->
			law.getLawType() == LawType.LATERAL_LAW ? 0 : law.getLawType() == LawType.FRICTION_LAW ? 1 : 2);

	/**
	 * Vue des lois du mode avancé de la variante, triées par type. Elle ne garde pas d'écouteurs :
	 * la liste ne montre un changement que lorsqu'on lui donne un nouveau modèle.
	 */
	public static class LawListModel implements ListModel<Law> {

		/**
		 * Only the variant is kept, so each call reads its current laws.
		 */
		private final GroupieVariant variant;

		public LawListModel(final GroupieVariant variant) {
			this.variant = variant;
		}

		/**
		 * Rebuilt and sorted on every call, so getSize and getElementAt each filter the variant's
		 * full list. With advanced laws [F1 friction, L1 lateral, P1 point, L2 lateral] the view
		 * is [L1, L2, F1, P1].
		 */
		private List<Law> getLaws() {
			final List<Law> laws = new SmartList<Law>();
			for (final Law law : variant.getLaws()) {
				if (law.isAdvancedModeLaw())
					laws.add(law);
			}
			Collections.sort(laws, LAW_SORTER);
			return laws;
		}

		@Override
		public int getSize() {
			return getLaws().size();
		}

		@Override
		public Law getElementAt(final int index) {
			return getLaws().get(index);
		}

		@Override
		public void addListDataListener(final ListDataListener l) {
			// rien
		}

		@Override
		public void removeListDataListener(final ListDataListener l) {
			// rien
		}
	}

	/**
	 * Shows a law as "[type] name, k1=…, p1=…, k2=…, p2=…" with the symbols of its type.
	 */
	public static class LawListRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Every value must be a Law; any type other than lateral or friction gets the
			// point-law symbols.
			final Law law = (Law) value;
			final String[] symbols;
			if (law.getLawType() == LawType.LATERAL_LAW)
				symbols = new String[] { "k<sub>s1</sub>", "p<sub>1</sub>", "k<sub>s2</sub>", "p<sub>2</sub>" };
			else if (law.getLawType() == LawType.FRICTION_LAW)
				symbols = new String[] { "k<sub>t1</sub>", "q<sub>s1</sub>", "k<sub>t2</sub>", "q<sub>s2</sub>" };
			else
				symbols = new String[] { "k<sub>p1</sub>", "q<sub>p1</sub>", "k<sub>p2</sub>", "q<sub>p2</sub>" };
			// The opening html tag makes the label render the subscripts and the bold name.
			// Stiffnesses k1 and k2 go through the scientific formatter, p1 and p2 through
			// DECIMAL_FORMATTER_0.
			String s = "<html>[" + law.getLawType().toString() + "] <b>" + law.getUserName() + "</b>, ";
			s += symbols[0] + "=" + format(GUIFactory.SCIENTIFIC_FORMATTER_00E00, law.getK1()) + ", ";
			s += symbols[1] + "=" + format(GUIFactory.DECIMAL_FORMATTER_0, law.getP1()) + ", ";
			s += symbols[2] + "=" + format(GUIFactory.SCIENTIFIC_FORMATTER_00E00, law.getK2()) + ", ";
			s += symbols[3] + "=" + format(GUIFactory.DECIMAL_FORMATTER_0, law.getP2());
			setText(s);
			return this;
		}

		/**
		 * A ParseException from the formatter yields "#" for that value only, so the rest of the
		 * line is still shown.
		 */
		private static String format(final evrilio.common.Formatter formatter, final double value) {
			try {
				return formatter.valueToString(value);
			} catch (final ParseException e) {
				return "#";
			}
		}
	}

	/**
	 * Dialogue modal de création ou de modification d'une loi du mode avancé. Le constructeur
	 * bloque jusqu'à la fermeture. Une loi donnée est modifiée sur place (getCreatedLaw reste
	 * null) ; sans loi, OK crée une loi manuelle du mode avancé, rendue par getCreatedLaw.
	 * <p>
	 * Pressiometric laws are computed from their soil data, so only their name can be changed
	 * here.
	 */
	public static class LawEditor extends LoggedDialog {

		/**
		 * Stays null unless OK is pressed on a new law.
		 */
		private Law createdLaw = null;

		public LawEditor(final GroupieVariant variant, final Law law) {
			// The true makes the dialog modal; with setVisible at the end of this constructor,
			// that is what makes it block.
			super(MainFrame.getMainFrame(), Resource.getLabel(law == null ? "ajouter_loi" : "editer_loi"), true);

			final ManualLaw manualLaw;
			// A new law starts as a manual, advanced-mode lateral law; the dialog only hands it
			// back through getCreatedLaw.
			if (law == null) {
				manualLaw = new ManualLaw(variant);
				manualLaw.setAdvancedModeLaw(true);
				manualLaw.setLawType(LawType.LATERAL_LAW);
			} else {
				// An existing law that is not a ManualLaw leaves manualLaw null, so only its name
				// is offered.
				manualLaw = (law instanceof ManualLaw) ? (ManualLaw) law : null;
			}

			final JPanel fieldsPanel = new JPanel(new GridBagLayout());
			fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			final JTextField userNameTextField = new JTextField(law == null ? manualLaw.getUserName() : law.getUserName(), 20);
			userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
			addRow(fieldsPanel, 0, "nom_loi", userNameTextField);

			// Created in every case but added to the panel only for manual laws; its value is read
			// only then.
			final GUIFactory.PJComboBox<LawType> lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
			final JSpinner k1Spinner;
			final JSpinner p1Spinner;
			final JSpinner k2Spinner;
			final JSpinner p2Spinner;
			if (manualLaw != null) {
				lawTypeComboBox.setSelectedItem2(manualLaw.getLawType());
				k1Spinner = GUIFactory.createSpinnerNum(manualLaw.getK1(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
				p1Spinner = GUIFactory.createSpinnerNum(manualLaw.getP1(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
				k2Spinner = GUIFactory.createSpinnerNum(manualLaw.getK2(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
				p2Spinner = GUIFactory.createSpinnerNum(manualLaw.getP2(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
				addRow(fieldsPanel, 1, "type_loi", lawTypeComboBox);
				addRow(fieldsPanel, 2, "k1_loi", k1Spinner);
				addRow(fieldsPanel, 3, "p1_loi", p1Spinner);
				addRow(fieldsPanel, 4, "k2_loi", k2Spinner);
				addRow(fieldsPanel, 5, "p2_loi", p2Spinner);
			} else {
				// Left null for non-manual laws; the OK listener reads the spinners only when
				// manualLaw is set.
				k1Spinner = p1Spinner = k2Spinner = p2Spinner = null;
			}

			final JButton okButton = new JButton(Resource.getLabel("btn_ok"));
			okButton.addActionListener(e -> {
				// Values reach the law only on OK; cancelling leaves it unchanged.
				if (manualLaw != null) {
					manualLaw.setUserName(userNameTextField.getText());
					manualLaw.setLawType(lawTypeComboBox.getSelectedItem2());
					manualLaw.setK1((Double) k1Spinner.getValue());
					manualLaw.setP1((Double) p1Spinner.getValue());
					manualLaw.setK2((Double) k2Spinner.getValue());
					manualLaw.setP2((Double) p2Spinner.getValue());
				} else {
					((evrilio.foxta.business.module.groupie.PressiometricalLaw) law).setUserName(userNameTextField.getText());
				}
				// Only a new law is reported; an edited law was already changed in place.
				if (law == null)
					createdLaw = manualLaw;
				dispose();
			});
			final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
			cancelButton.addActionListener(e -> dispose());
			final JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

			final JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(fieldsPanel, BorderLayout.CENTER);
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
			setContentPane(mainPanel);
			// Closing the window disposes it like Cancel, so createdLaw stays null and the law is
			// untouched.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setResizable(false);
			setLocationRelativeTo(MainFrame.getMainFrame());
			// Must come last: on a modal dialog it blocks until dispose, so everything has to be
			// built before, and the caller reads getCreatedLaw after the constructor returns.
			setVisible(true);
		}

		/**
		 * @return la loi créée par OK, null en modification ou après annulation.
		 */
		public Law getCreatedLaw() {
			return createdLaw;
		}
	}
}
