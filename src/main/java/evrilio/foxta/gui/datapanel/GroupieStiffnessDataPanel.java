package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.PGRDecoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.GroupieStiffnessTableModel;
import evrilio.foxta.gui.wizard.GroupieWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Onglet des raideurs des pieux du Groupie classique (étendue de chaque pieu) : µ, ρ1 à ρ6 et Γ par
 * pieu, saisis dans la table ou importés avec l'assistant Groupie.
 * <p>
 * The wizard imports into the rows it was given: a Taspie calculation brings its pile head
 * stiffness Kp as µ; a Piecoef calculation brings R1, R2 and R3 as ρ1 to ρ3 (plane 0xz), ρ4 to ρ6
 * (plane 0yz) or both.
 */
public class GroupieStiffnessDataPanel extends AbstractGroupie3DDataPanel {

	private final XTable stiffnessTable;
	private final JScrollPane stiffnessScrollPane;

	/**
	 * Every edit made in the table reaches the variant through the model, and the listener below
	 * then refreshes the layout and tells the input panel.
	 */
	public GroupieStiffnessDataPanel(final GroupieVariant groupieVariant) {
		super(Resource.getLabel("panel_data_pieux_etendus_titre"), groupieVariant);

		final JPanel mainPanel = new JPanel(new FlowLayout());
		addCentralPanel(mainPanel);

		final GroupieStiffnessTableModel model = new GroupieStiffnessTableModel(variant);
		stiffnessTable = new XTable(model);
		stiffnessTable.getModel().addTableModelListener(e -> {
			updateAffichage();
			notifyInputPanel();
		});
		stiffnessScrollPane = new JScrollPane(stiffnessTable);
		stiffnessScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		stiffnessScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		stiffnessTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());

		// One row per pile: rows are added and removed in the pile tab.
		final ARMIEButtonsPanel actionButtonPanel = new ARMIEButtonsPanel(1, false, true, false, false);
		actionButtonPanel.setTable(stiffnessTable, Resource.getLabel("definition_pieux_etendue"));
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), stiffnessTable, GroupieStiffnessDataPanel.this);
			updateAffichage();
			notifyInputPanel();
		});

		final JButton wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "titre_assistant_groupie", GUIConstants.DIM_30_30);
		wizardButton.addActionListener(e -> {
			try {
				// The selected row (-1 when none) is passed to the wizard; the rows to write come
				// back in its result as an int array.
				importStiffnesses(new GroupieWizard(stiffnessTable.getSelectedRow()).getWizardResult());
			} catch (final Exception ex) {
				// A failure in the wizard or the import is logged with the main frame as parent;
				// piles already written before the failure keep their new values.
				Common.getLogger().error(ex, MainFrame.getMainFrame());
			}
		});

		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		final JPanel wizardPanel = new JPanel();
		wizardPanel.add(wizardButton);
		buttonsPanel.add(actionButtonPanel, BorderLayout.NORTH);
		buttonsPanel.add(wizardPanel, BorderLayout.SOUTH);

		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux_etendue")));
		tablePanel.add(stiffnessScrollPane, BorderLayout.CENTER);
		tablePanel.add(buttonsPanel, BorderLayout.EAST);
		mainPanel.add(tablePanel);
	}

	/**
	 * Writes the imported stiffnesses into the destination rows of the wizard. A result without a
	 * decoder (cancelled wizard or invalid file) changes nothing.
	 */
	private void importStiffnesses(final WizardResult wizardResult) {
		// Without destination rows there is nothing to write.
		final int[] rows = wizardResult.get(int[].class);
		if (rows == null)
			return;
		if (wizardResult.contains(TaspieRes06Decoder.class)) {
			final TaspieRes06Decoder decoder = wizardResult.get(TaspieRes06Decoder.class);
			for (final int row : rows) {
				// Rows outside the current pile list are skipped, so a row index that no longer
				// exists cannot throw.
				if (row >= 0 && row < variant.getPileCount())
					variant.getPile(row).setMu(decoder.getRaideursKp());
			}
		} else if (wizardResult.contains(PGRDecoder.class)) {
			final PGRDecoder decoder = wizardResult.get(PGRDecoder.class);
			// The destination axis is the only enum of the result: TO_0XZ, TO_0YZ or TO_BOTH.
			final Enum<?> axis = wizardResult.get(Enum.class);
			// With no axis both planes are written; TO_BOTH matches neither name test, so both
			// flags stay true as well.
			final boolean toXZ = axis == null || !axis.name().equals("TO_0YZ");
			final boolean toYZ = axis == null || !axis.name().equals("TO_0XZ");
			for (final int row : rows) {
				if (row < 0 || row >= variant.getPileCount())
					continue;
				final Pile pile = variant.getPile(row);
				if (toXZ) {
					pile.setRho1(decoder.getR1());
					pile.setRho2(decoder.getR2());
					pile.setRho3(decoder.getR3());
				}
				if (toYZ) {
					// The same R1, R2 and R3 go to ρ4, ρ5 and ρ6 as to ρ1, ρ2 and ρ3.
					pile.setRho4(decoder.getR1());
					pile.setRho5(decoder.getR2());
					pile.setRho6(decoder.getR3());
				}
			}
		} else {
			// Neither decoder: no pile was touched, so no refresh is needed.
			return;
		}
		// The piles were written in the variant, not through the model, so the table is told that
		// all of its content may have changed.
		stiffnessTable.tableChanged(new TableModelEvent(stiffnessTable.getModel()));
		updateAffichage();
		notifyInputPanel();
	}

	@Override
	public void clearSelections() {
		stiffnessTable.clearSelection();
	}

	@Override
	public void updateDataPanel() {
		// The variant may have been changed outside this tab, so the whole table is reread.
		stiffnessTable.tableChanged(new TableModelEvent(stiffnessTable.getModel()));
		updateAffichage();
	}

	private void updateAffichage() {
		stiffnessScrollPane.revalidate();
		validate();
		repaint();
	}

	/**
	 * Every pile needs an axial stiffness µ greater than zero.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// An empty pile list passes; zero counts as a missing stiffness.
		for (int i = 0; i < variant.getPileCount(); i++) {
			if (variant.getPile(i).getMu() <= 0)
				return false;
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_groupie_onglet_pieux_etendus");
	}
}
