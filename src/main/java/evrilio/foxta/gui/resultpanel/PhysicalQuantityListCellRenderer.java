/*
 * Wraps an existing list renderer and sets each cell's text to the string the converter links its
 * PhysicalQuantity to.
 */
package evrilio.foxta.gui.resultpanel;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import evrilio.common.Linker;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class PhysicalQuantityListCellRenderer extends SmartListCellRenderer<PhysicalQuantity> {
	
	/**
	 * Maps each list value to the text shown in its cell.
	 */
	private final Linker<PhysicalQuantity, String> converter;
	
	public PhysicalQuantityListCellRenderer(
			ListCellRenderer originalCellRenderer,
			Linker<PhysicalQuantity, String> converter) {
		super(originalCellRenderer);
		this.converter = converter;
	}
	
	protected void getListCellComponent(final JList list,
			final JLabel label,
			final PhysicalQuantity value,
			final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		label.setText(converter.link(value));
	}
}
