package evrilio.foxta.gui.datapanel;

import ch.randelshofer.quaqua.colorchooser.ColorWheelChooser;

import contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser;
import contrib.ch.randelshofer.quaqua.colorchooser.SwatchesChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.TableCellEditor;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;

/**
 * TableCellEditor spécialisée dans le choix d'une couleur.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	/**
	 * Holds the colour being edited; set from the cell value when editing starts and returned as
	 * the editor value.
	 */
	private Color currentColor;
	private final JButton button;
	protected static final String EDIT = "edit";
	/**
	 * Stays -1 until the first cell has been edited.
	 */
	private int lastEditedRow = -1;
	private JDialog lastDialog; // dialogue permettant le choix d'une couleur
	private JColorChooser lastColorChooser; // selecteur de couleur

	public ColorEditor() {
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);
		button.setBorderPainted(false);
	}

	public void actionPerformed(ActionEvent e) {

		// The button press opens a modal chooser; OK stores the chosen colour, Cancel keeps the
		// previous one, and both end the edit so the table regains control.
		if (e.getActionCommand().equals(EDIT)) {
			// L'utilisateur £ dŽcidŽ d'Žditer la couleur : bouton pressŽ
			// On affiche donc le dialogue.
			// La couleur est remis ‰ son Žtat Actuel
			button.setBackground(currentColor);
			// Recreated on each edit so the chooser starts from the cell's current colour.
			lastColorChooser = new JColorChooser(currentColor);
			lastColorChooser.setChooserPanels(new AbstractColorChooserPanel[] { new ColorWheelChooser(), new CrayonsChooser(), new SwatchesChooser() });
			lastDialog = JColorChooser.createDialog(MainFrame.getMainFrame(), Resource.getLabel("choisissez_couleur"), true, lastColorChooser, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Reads the colour after dispose; the chooser keeps its value after the dialog
					// closes.
					lastDialog.dispose();
					currentColor = lastColorChooser.getColor();
					fireEditingStopped(); // Signale £ la JTable la fin de
					// l'edition
				}
			}, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					lastDialog.dispose();
					fireEditingStopped();
				}
			});
			// Fixed size so the three chooser panels fit.
			lastDialog.setSize(576, 612);
			lastDialog.setLocationRelativeTo(MainFrame.getMainFrame());
			lastDialog.setVisible(true);
		} else {
			// La cellule pour laquelle on cherche une couleur a perdu le
			// foucs
			Common.getLogger().debug("La nouvelle couleur est " + currentColor.toString());
		}

	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		currentColor = (Color) value;
		lastEditedRow = row;
		return button;
	}

	public int getLastEditedRow() {
		return lastEditedRow;
	}
}
