/*
 * Takes a fixed snapshot of an E01Decoder's constraint results for display. There is one row per
 * type-1 result, showing its Z, sigma0, sigmaMax and Q, plus the Q of the type-2 result at the
 * same index. The constructor copies everything into four point lists with Z as x and keeps no
 * reference to the decoder, so later changes to the decoder are not seen. getValueAt returns raw
 * Doubles and leaves formatting to getFormatterFor.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E01Decoder;

public class TasnegConstraintResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * The four lists are filled in step and always share one length, which is why getRowCount can
     * use sigma0Points alone.
     */
    private final List2<Point2D> sigma0Points = new SmartList<Point2D>();
    private final List2<Point2D> sigmaMaxPoints = new SmartList<Point2D>();
    private final List2<Point2D> q1Points = new SmartList<Point2D>();
    private final List2<Point2D> q2Points = new SmartList<Point2D>();

    public TasnegConstraintResultTableModel(E01Decoder decoder) {
        // Loops only up to the type-1 count and reads the type-2 result at the same index, so the
        // decoder must hold at least as many type-2 results as type-1. Extra type-2 results are
        // dropped: 5 type-1 and 7 type-2 results give 5 rows.
        for (int i = 0; i < decoder.getType1ConstraintsCount(); i++) {
            E01Decoder.ConstraintResult constraint = decoder.getType1Constraint(i);
            sigma0Points.add(new Point2D.Double(constraint.getZ(), constraint.getSigma0()));
            sigmaMaxPoints.add(new Point2D.Double(constraint.getZ(), constraint.getSigmaMax()));
            q1Points.add(new Point2D.Double(constraint.getZ(), constraint.getQ()));
            // The type-2 point keeps its own Z as x, but only its Q, the y, is ever displayed.
            constraint = decoder.getType2Constraint(i);
            q2Points.add(new Point2D.Double(constraint.getZ(), constraint.getQ()));
        }
    }

    public Formatter getFormatterFor(String columnName) {
        // Column 0, Z, gets two decimals; the four result columns use three-digit scientific
        // notation.
        if (columnName.equals(HEADERS[0]))                      { return GUIFactory.DECIMAL_FORMATTER_00;           }
        else if (columnName.equals(HEADERS[1]))                 { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[2]))                 { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[3]))                 { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }
        else if (columnName.equals(HEADERS[4]) )                { return GUIFactory.SCIENTIFIC_FORMATTER_000E00;    }

        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return sigma0Points.size();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        } else {
            return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        }

        // Column 0 is taken from sigma0Points' x; the x values of the other three lists are never
        // read.
        if (columnIndex == 0) {
            return sigma0Points.get(rowIndex).getX();
        } else if (columnIndex == 1) {
            return sigma0Points.get(rowIndex).getY();
        } else if (columnIndex == 2) {
            return sigmaMaxPoints.get(rowIndex).getY();
        } else if (columnIndex == 3) {
            return q1Points.get(rowIndex).getY();
        } else if (columnIndex == 4) {
            return q2Points.get(rowIndex).getY();
        } else {
            return null;
        }

    }

    public String getStringForRow(int rowIndex) { return ""; }

    private static final String[] HEADERS     = new String[] {
            Resource.getLabel("cote_tasneg_contrainte"),
            Resource.getLabel("sans_sans_tasneg_contrainte"),
            Resource.getLabel("sans_avec_tasneg_contrainte"),
            Resource.getLabel("avec_isole_tasneg_contrainte"),
            Resource.getLabel("avec_reseau_tasneg_contrainte")
    };
    private static final String[] TOOLTIPS    = new String[] {
            Resource.getLabel("tip_cote_tasneg_contrainte"),
            Resource.getLabel("tip_sans_sans_tasneg_contrainte"),
            Resource.getLabel("tip_sans_avec_tasneg_contrainte"),
            Resource.getLabel("tip_avec_isole_tasneg_contrainte"),
            Resource.getLabel("tip_avec_reseau_tasneg_contrainte")
    };

}
