/*
 * Sorter that orders rows by descending value of the column index given at construction, comparing
 * values to a thousandth.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;

public class SoilSorter implements DirectTableModel.Sorter<Double> {

	private final int zIndex;

	public SoilSorter(int zIndex) {
		this.zIndex = zIndex;
	}

	@Override
	public String getName() {
		return Resource.getLabel("trier_couches_par_cotes_decroissantes");
	}
	
	@Override
	public int getColumnToSort() {
		return zIndex;
	}

	@Override
	public Comparator<Double> getComparator() {
		return new Comparator<Double>() {
			@Override
			public int compare(Double o1, Double o2) {
				// Swapping the operands gives descending order. Values are scaled by 1000 and
				// truncated, so 2.0004 and 2.0001 both give 2000 and compare equal.
				return (int)(1000*o2) - (int)(1000*o1);
			}
		};
	}
	
}
