/*
 * Shows the initial state of the piles of a classic Groupie variant as two editable tables, loads
 * at origin and movements at origin, with a checkbox between them bound to the variant flag read
 * by isRaideurDeplacements. Table edits, the modify dialog and the checkbox all end in
 * notifyInputPanel, so the input panel hears of each change. updateDataPanel goes the other way:
 * it copies the flag back into the checkbox and makes both tables reread their models.
 * updateAffichage then hides or shows the movement table to match the checkbox.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.GroupieLoadAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieMovementAtOriginTableModel;

/**
 * Onglet de l'état initial des pieux du Groupie classique : efforts à l'origine de chaque pieu et,
 * sur demande, déplacements à l'origine.
 */
public class GroupieInitialStateDataPanel extends AbstractGroupie3DDataPanel {

	private final XTable loadTable;
	private final XTable movementTable;
	private final JPanel movementPanel;
	private final JCheckBox movementCheckBox;

	public GroupieInitialStateDataPanel(final GroupieVariant groupieVariant) {
		super(Resource.getLabel("panel_data_raideurs_titre"), groupieVariant);

		final JPanel mainPanel = new JPanel();
		addCentralPanel(mainPanel);

		loadTable = createTable(new GroupieLoadAtOriginTableModel(variant));
		final JPanel loadPanel = createTablePanel(loadTable, "efforts_origine");

		movementCheckBox = new JCheckBox(Resource.getLabel("deplacements_origine"), variant.isRaideurDeplacements());
		// The variant is written before updateAffichage, which reads the checkbox, so the flag and
		// the visible table stay in step.
		movementCheckBox.addActionListener(e -> {
			variant.setRaideurDeplacements(movementCheckBox.isSelected());
			updateAffichage();
			notifyInputPanel();
		});
		movementTable = createTable(new GroupieMovementAtOriginTableModel(variant));
		movementPanel = createTablePanel(movementTable, "deplacements_origine");

		final JPanel loadLine = new JPanel(new FlowLayout());
		loadLine.add(loadPanel);
		mainPanel.add(loadLine);
		final JPanel checkBoxLine = new JPanel(new FlowLayout());
		checkBoxLine.add(movementCheckBox);
		mainPanel.add(checkBoxLine);
		final JPanel movementLine = new JPanel(new FlowLayout());
		movementLine.add(movementPanel);
		mainPanel.add(movementLine);

		// Without this call the movement table would be shown at start even when the variant's
		// flag is off, since panels are visible by default.
		updateAffichage();
	}

	private XTable createTable(final DirectTableModel model) {
		final XTable table = new XTable(model);
		// Model events reach notifyInputPanel; the refresh in updateDataPanel calls the table's
		// tableChanged directly, which skips model listeners, so it does not echo back here.
		table.getModel().addTableModelListener(e -> notifyInputPanel());
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		return table;
	}

	/**
	 * One row per pile: only the modify and export buttons are offered.
	 */
	private JPanel createTablePanel(final XTable table, final String titleKey) {
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		final ARMIEButtonsPanel buttonsPanel = new ARMIEButtonsPanel(1, false, true, false, false);
		buttonsPanel.setTable(table, Resource.getLabel(titleKey));
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			// The input panel is told once the AdvancedTableEditor constructor has returned,
			// whatever was changed in it.
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, GroupieInitialStateDataPanel.this);
			notifyInputPanel();
		});
		final JPanel buttonsPanelPanel = new JPanel(new BorderLayout());
		buttonsPanelPanel.add(buttonsPanel, BorderLayout.NORTH);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonsPanelPanel, BorderLayout.EAST);
		return panel;
	}

	@Override
	public void clearSelections() {
		loadTable.clearSelection();
		movementTable.clearSelection();
	}

	@Override
	public void updateDataPanel() {
		movementCheckBox.setSelected(variant.isRaideurDeplacements());
		// A TableModelEvent built from the model alone marks every row as changed, so the table
		// rereads all its cells.
		loadTable.tableChanged(new TableModelEvent(loadTable.getModel()));
		movementTable.tableChanged(new TableModelEvent(movementTable.getModel()));
		updateAffichage();
	}

	/**
	 * The movement table is shown only while the movements at origin are taken into account.
	 */
	private void updateAffichage() {
		// Visibility follows the checkbox, not the variant; updateDataPanel syncs the checkbox
		// first.
		movementPanel.setVisible(movementCheckBox.isSelected());
		// Hiding or showing a panel changes the layout, so the container is revalidated before the
		// repaint.
		revalidate();
		repaint();
	}

	/**
	 * Any value, zero included, is an admissible initial load or movement.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_groupie_onglet_raideurs");
	}
}
