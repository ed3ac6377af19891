/*
 * Shows, as one read-only table row, the values read from a PiecoefSCIDecoder: Tt, Mt, T0, M0 and
 * R1, R2, R3, the entries of the symmetric matrix Kt. Alongside them it shows the pair (Y, theta),
 * obtained by solving Kt·u = F − F0 with F = (Tt, Mt) and F0 = (T0, M0). Everything is computed
 * once in the constructor and kept in final fields, and if the solve fails, Y and theta are NaN.
 */
package evrilio.foxta.gui.tablemodel;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.PiecoefSCIDecoder;

public class PiecoefKtResultTableModel extends ReadOnlyDirectTableModel {

	private final double t;
	private final double m;
	
	private final double t0;
	private final double m0;
	
	private final double kthh, kthm, ktmm;
	
	private final double y;
	private final double theta;
	
	private static final String[] HEADERS = { Resource.getLabel("t_symbole"), Resource.getLabel("m_symbole"), Resource.getLabel("t0_symbole"), Resource.getLabel("m0_symbole"), Resource.getLabel("kthh_symbole"), Resource.getLabel("kthm_symbole"), Resource.getLabel("ktmm_symbole"), Resource.getLabel("y_symbole2"), Resource.getLabel("theta_symbole")  }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_t_symbole"), Resource.getLabel("tip_m_symbole"), Resource.getLabel("tip_t0_symbole"), Resource.getLabel("tip_m0_symbole"), Resource.getLabel("tip_kthh_symbole"), Resource.getLabel("tip_kthm_symbole"), Resource.getLabel("tip_ktmm_symbole"), Resource.getLabel("tip_y_symbole"), Resource.getLabel("tip_theta_symbole") };  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	
	/**
	 * The decoder is only read here; later changes to it do not reach this table.
	 */
	public PiecoefKtResultTableModel(final PiecoefSCIDecoder decoder) {
		// Tt et Mt
		t = decoder.getTt();
		m = decoder.getMt();
		final RealMatrix f = new Array2DRowRealMatrix(2, 1);
		f.setEntry(0, 0, t);
		f.setEntry(1, 0, m);
		// T0 et M0
		t0 = decoder.getT0();
		m0 = decoder.getM0();
		final RealMatrix f0 = new Array2DRowRealMatrix(2, 1);
		f0.setEntry(0, 0, t0);
		f0.setEntry(1, 0, m0);
		// Kt
		kthh = decoder.getR1();
		kthm = decoder.getR2();
		ktmm = decoder.getR3();
		final RealMatrix kt = new Array2DRowRealMatrix(2, 2);
		kt.setEntry(0, 0, kthh);
		kt.setEntry(0, 1, kthm);
		// R2 fills both off-diagonal slots, so Kt is symmetric by construction.
		kt.setEntry(1, 0, kthm);
		kt.setEntry(1, 1, ktmm);
		// Y
		double y_;
		double theta_;
		try {
			// For example, Kt = [[2,0],[0,4]], Tt = 4, Mt = 8, T0 = 2 and M0 = 4 give F − F0 =
			// (2,4) and u = (1,1), so Y = 1 and theta = 1. A singular Kt makes MatrixUtils.inverse
			// throw, and both values become NaN.
			final RealMatrix u = (MatrixUtils.inverse(kt)).multiply(f.subtract(f0));
			y_ = u.getEntry(0, 0);
			theta_ = u.getEntry(1, 0);
		} catch (final Exception exception) {
			y_ = Double.NaN;
			theta_ = Double.NaN;
		}
		// Assigned after the try so each final field is set exactly once on either path.
		y = y_;
		theta = theta_;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			return null;
		}
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (columnIndex == 0) {
			return t;
		} else if (columnIndex == 1) {
			return m;
		} else if (columnIndex == 2) {
			return t0;
		} else if (columnIndex == 3) {
			return m0;
		} else if (columnIndex == 4) {
			return kthh;
		} else if (columnIndex == 5) {
			return kthm;
		} else if (columnIndex == 6) {
			return ktmm;
		} else if (columnIndex == 7) {
			return y;
		} else if (columnIndex == 8) {
			return theta;
		} else {
			return null;
		}
	}
	
	@Override
	public String getStringForRow(final int rowIndex) {
		return ""; //$NON-NLS-1$
	}
	
}
