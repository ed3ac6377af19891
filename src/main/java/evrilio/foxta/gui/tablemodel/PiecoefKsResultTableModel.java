/*
 * Computes, once at construction, a 2x2 matrix Ks and the pair (Y, theta) from values read out of
 * a PiecoefSCIDecoder, and shows them with T and M as a single read-only table row. It builds F =
 * (Tt, Mt), F0 = (T0, M0) and the symmetric matrix Kt from R1, R2 and R3. It then solves Kt·u = F
 * − F0 for u = (Y, theta) and derives Ks from Kt by adding and subtracting two rank-one terms.
 * Failures in the calculation become NaN cells instead of exceptions.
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

public class PiecoefKsResultTableModel extends ReadOnlyDirectTableModel {

	private final double t;
	private final double m;
	
	private final double kshh, kshm, ksmm;
	
	private final double y;
	private final double theta;
	
	private static final String[] HEADERS = { Resource.getLabel("t_symbole"), Resource.getLabel("m_symbole"), Resource.getLabel("kshh_symbole"), Resource.getLabel("kshm_symbole"), Resource.getLabel("ksmm_symbole"), Resource.getLabel("y_symbole2"), Resource.getLabel("theta_symbole")  }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_t_symbole"), Resource.getLabel("tip_m_symbole"), Resource.getLabel("tip_kshh_symbole"), Resource.getLabel("tip_kshm_symbole"), Resource.getLabel("tip_ksmm_symbole"), Resource.getLabel("tip_y_symbole"), Resource.getLabel("tip_theta_symbole") };  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	
	/**
	 * Only T, M and the results are kept in fields; F0 and Kt live in the constructor alone.
	 */
	public PiecoefKsResultTableModel(final PiecoefSCIDecoder decoder) {
		// Tt et Mt
		t = decoder.getTt();
		m = decoder.getMt();
		final RealMatrix f = new Array2DRowRealMatrix(2, 1);
		f.setEntry(0, 0, t);
		f.setEntry(1, 0, m);
		// T0 et M0
		final double t0 = decoder.getT0();
		final double m0 = decoder.getM0();
		final RealMatrix f0 = new Array2DRowRealMatrix(2, 1);
		f0.setEntry(0, 0, t0);
		f0.setEntry(1, 0, m0);
		// Kt
		final double kthh = decoder.getR1();
		final double kthm = decoder.getR2();
		final double ktmm = decoder.getR3();
		final RealMatrix kt = new Array2DRowRealMatrix(2, 2);
		kt.setEntry(0, 0, kthh);
		kt.setEntry(0, 1, kthm);
		// R2 fills both off-diagonal slots, so Kt is symmetric by construction.
		kt.setEntry(1, 0, kthm);
		kt.setEntry(1, 1, ktmm);
		// Ks et Y
		double y_;
		double theta_;
		double kshh_;
		double kshm_;
		double ksmm_;
		try {
			// u = Kt⁻¹(F − F0). MatrixUtils.inverse throws when Kt is singular, which lands in the
			// outer catch and makes all five results NaN.
			final RealMatrix u = (MatrixUtils.inverse(kt)).multiply(f.subtract(f0));
			y_ = u.getEntry(0, 0);
			theta_ = u.getEntry(1, 0);
			
			// a = uᵀF and b = uᵀ(F − F0) are the scalars that divide the two rank-one terms below.
			final double a = (((u.transpose()).multiply(f)).getEntry(0, 0));
			final double b = (((u.transpose()).multiply(f.subtract(f0))).getEntry(0, 0));
			try {
				// Ks = Kt + F·Fᵀ/a − (F−F0)(F−F0)ᵀ/b. For example, Kt = [[2,0],[0,4]], F = (4,8)
				// and F0 = (2,4) give u = (1,1), a = 12, b = 6 and Ks =
				// [[2.667,1.333],[1.333,6.667]]. Ks stays symmetric, so only three entries are
				// kept.
				final RealMatrix ks = kt.add(f.scalarMultiply(1 / a).multiply(f.transpose())).subtract(f.subtract(f0).scalarMultiply(1 / b).multiply((f.subtract(f0)).transpose()));
				kshh_ = ks.getEntry(0, 0);
				kshm_ = ks.getEntry(0, 1);
				ksmm_ = ks.getEntry(1, 1);
			} catch (final Exception exception) {
				kshh_ = Double.NaN;
				kshm_ = Double.NaN;
				ksmm_ = Double.NaN;
			}
		} catch (final Exception exception) {
			y_ = Double.NaN;
			theta_ = Double.NaN;
			kshh_ = Double.NaN;
			kshm_ = Double.NaN;
			ksmm_ = Double.NaN;
		}
		// Locals are copied into the final fields after both try blocks so each field is assigned
		// exactly once on every path.
		y = y_;
		theta = theta_;
		kshh = kshh_;
		kshm = kshm_;
		ksmm = ksmm_;
	}
	
	@Override
	public Formatter getFormatterFor(final String columnName) {
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[6])) {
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
			return kshh;
		} else if (columnIndex == 3) {
			return kshm;
		} else if (columnIndex == 4) {
			return ksmm;
		} else if (columnIndex == 5) {
			return y;
		} else if (columnIndex == 6) {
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
