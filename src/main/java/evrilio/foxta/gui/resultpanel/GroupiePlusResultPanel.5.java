package evrilio.foxta.gui.resultpanel;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import org.jfree.data.xy.XYDataset;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

    private final JButton _jbRetourDonnees;
    private final JButton _jbChargementDeplacementSemelle;
    private final JButton _jbEffortsTetePieux;
    private final JButton _jbComportementLateralGraphiques;
    private final JButton _jbComportementAxialGraphiques;
    private final JButton _jbResultatsComplementairesGraphiques;
    private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
    private final JButton _jbRetourAccueilFromEffortsTetePieux;
    private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
    private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
    private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

    private final CurvePanel[] comportementLateralCourbes;

    private final CurvePanel[] comportementAxialCourbes;

    private final CurvePanel[] resultatsComplementairesCourbes;

    private final JLabel u1MinLabel;
    private final JLabel u1MaxLabel;
    private final JLabel u2MinLabel;
    private final JLabel u2MaxLabel;
    private final JLabel m1MinLabel;
    private final JLabel m1MaxLabel;
    private final JLabel m2MinLabel;
    private final JLabel m2MaxLabel;
    private final JLabel t1MinLabel;
    private final JLabel t1MaxLabel;
    private final JLabel t2MinLabel;
    private final JLabel t2MaxLabel;

    private final JLabel u3MinLabel;
    private final JLabel u3MaxLabel;
    private final JLabel rzMinLabel;
    private final JLabel rzMaxLabel;
    private final JLabel nzMinLabel;
    private final JLabel nzMaxLabel;

    private final JLabel trMinLabel;
    private final JLabel trMaxLabel;
    private final JLabel mrMinLabel;
    private final JLabel mrMaxLabel;
    private final JLabel ratioxratioyratiozMinLabel;
    private final JLabel ratioxratioyratiozMaxLabel;

    public void updateMinMax1() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        // The extremes start at 1E100 and -1E100. If no matching series holds a point, those
        // starting values are formatted and shown as they are. A NaN value fails both comparisons,
        // so it never becomes the min or max.
        min = 1E100;
        max = -1E100;
        dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // This chart's series come in groups of four: index 0 mod 4 feeds the u1 extremes and
            // index 1 mod 4 feeds u2 (line 101). Series at 2 and 3 mod 4 are never scanned.
            // Example: with 8 series, u1 uses series 0 and 4 and u2 uses 1 and 5.
            if (i % 4 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    // The extremes are taken over the X values of each series, not the Y values.
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        // If formatting throws ParseException, the label shows "#" in place of the number.
        try{ u1MinLabel.setText("min u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u1MinLabel.setText("min u1 : #");}
        try{ u1MaxLabel.setText("max u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u1MaxLabel.setText("max u1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 4 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ u2MinLabel.setText("min u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u2MinLabel.setText("min u2 : #");}
        try{ u2MaxLabel.setText("max u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u2MaxLabel.setText("max u2 : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // In this chart and the next one (line 154), series alternate: even indices feed the
            // "1" labels and odd indices feed the "2" labels (lines 136 and 171).
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ m1MinLabel.setText("min M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { m1MinLabel.setText("min M1 : #");}
        try{ m1MaxLabel.setText("max M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { m1MaxLabel.setText("max M1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ m2MinLabel.setText("min M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { m2MinLabel.setText("min M2 : #");}
        try{ m2MaxLabel.setText("max M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { m2MaxLabel.setText("max M2 : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ t1MinLabel.setText("min T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { t1MinLabel.setText("min T1 : #");}
        try{ t1MaxLabel.setText("max T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { t1MaxLabel.setText("max T1 : #");}

        min = 1E100;
        max = -1E100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ t2MinLabel.setText("min T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { t2MinLabel.setText("min T2 : #");}
        try{ t2MaxLabel.setText("max T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { t2MaxLabel.setText("max T2 : #");}
    }

    public void updateMinMax2() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        try{ u3MinLabel.setText("min uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min)); }
        catch (ParseException ex) { u3MinLabel.setText("min uz : #");}
        try{ u3MaxLabel.setText("max uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max)); }
        catch (ParseException ex) { u3MaxLabel.setText("max uz : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Only every third series (indices 0, 3, 6, ...) is scanned here.
            if (i % 3 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    value = dataset.getXValue(i, j);
                    if (value < min) min = value;
                    if (value > max) max = value;
                }
            }
        }

        // The label prefix depends on variant.isAdvancedMode(): "Fmob" in advanced mode and "fmob"
        // otherwise. The "#" fallback follows the same rule.
        try{ rzMinLabel.setText((variant.isAdvancedMode() ? "min Fmob : " : "min fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { rzMinLabel.setText(variant.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");}
        try{ rzMaxLabel.setText((variant.isAdvancedMode() ? "max Fmob : " : "max fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { rzMaxLabel.setText(variant.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");}

        min = 1E100;
        max = -1E100;
        dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Every series of this chart is scanned, with no index filter.
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ nzMinLabel.setText("min Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { nzMinLabel.setText("min Nz : #");}
        try{ nzMaxLabel.setText("max Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { nzMaxLabel.setText("max Nz : #");}
    }

    public void updateMinMax3() {
        double min;
        double max;
        double value;
        XYDataset dataset;

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // All three charts in this method scan every series, with no index filter.
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ trMinLabel.setText("min Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { trMinLabel.setText("min Tcomb : #");}
        try{ trMaxLabel.setText("max Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { trMaxLabel.setText("max Tcomb : #");}

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ mrMinLabel.setText("min Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { mrMinLabel.setText("min Mcomb : #");}
        try{ mrMaxLabel.setText("max Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { mrMaxLabel.setText("max Mcomb : #");}

        min = 1E100;
        max = -1E100;
        dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                value = dataset.getXValue(i, j);
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }

        try{ ratioxratioyratiozMinLabel.setText("min : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min)); }
        catch (ParseException ex) { ratioxratioyratiozMinLabel.setText("min : #");}
        try{ ratioxratioyratiozMaxLabel.setText("max : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max)); }
        catch (ParseException ex) { ratioxratioyratiozMaxLabel.setText("max : #");}
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Each of the five return buttons leads back to the same "ACCUEIL" card. The card names
        // used here must match the names the cards were added under in this panel's CardLayout.
        if (source == this._jbRetourAccueilFromChargementDeplacementSemelle
                || source == this._jbRetourAccueilFromEffortsTetePieux
                || source == this._jbRetourAccueilFromComportementLateralGraphiques
                || source == this._jbRetourAccueilFromComportementAxialGraphiques
                || source == this._jbRetourAccueilFromResultatsComplementairesGraphiques) {
            ((CardLayout) getLayout()).show(this, "ACCUEIL");
            // After switching back to the home card, the main frame is asked to update its
            // graphics.
            MainFrame.getMainFrame().updateGraphics();
        } else {

            if (source == this._jbChargementDeplacementSemelle) {
                ((CardLayout) getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
            } else if (source == this._jbEffortsTetePieux) {
                ((CardLayout) getLayout()).show(this, "EFFORTS_TETE_PIEUX");
            } else if (source == this._jbComportementLateralGraphiques) {
                ((CardLayout) getLayout()).show(this, "COMPORTEMENT_LATERAL");
            } else if (source == this._jbComportementAxialGraphiques) {
                ((CardLayout) getLayout()).show(this, "COMPORTEMENT_AXIAL");
            } else if (source == this._jbResultatsComplementairesGraphiques) {
                ((CardLayout) getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
            } else if (source == this._jbRetourDonnees) {
                // Panel 20 replaces this one on whichever side of the main frame currently shows
                // it.
                if (MainFrame.getMainFrame().isADroite(this))
                    MainFrame.getMainFrame().changePanelDroit(20);
                else
                    MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    @Override
    public void returnToDataInput() {
        // The click is simulated, so the return to data input goes through the button's action
        // listeners and does not repeat the panel switch here.
        this._jbRetourDonnees.doClick();
    }

    /**
     * This renderer wraps the given renderer and returns no background colour of its own for any
     * row.
     */
    private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
        private final CurvePanel chartPanel;
        private final XTable table;

        private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table, TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
            this.chartPanel = chartPanel;
            this.table = table;
        }

        protected Color getRowBackgroundColor(int row) {
            return null;
        }
    }

    public static JComboBox getFamilyComboBox(GroupieVariant variant) {
        String[] items;
        items = new String[1 + variant.getFamilyCount()];
        Family family;
        int i;
        int count;
        items[0] = Resource.getLabel("toutes_familles");
        // Item 0 is the "all families" entry, so combo index i refers to family i - 1. Example:
        // with 2 families the box holds 3 items, labelled "[1] ..." and "[2] ..." after the first.
        for (i = 1; i < items.length; i++) {
            family = variant.getFamily(i - 1);
            count = 0;
            for (Pile pile : variant.getPilesGroup().getPiles()) {
                // Piles are matched to the family by reference (==), not by equals. Every pile is
                // scanned once per family.
                if (pile.getNewFamily() == family) count++;
            }
            // "%f" is paired with the family's user name and "%p" with the number of piles counted
            // for it.
            items[i] = "[" + i + "] " + Resource.getLabel("famille_x_pieux", new String[]{"%f", family.getUserName(), "%p", "" + count});
        }
        return new JComboBox<>(items);
    }

    private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
        private final GP03Decoder.CotationResult[] cotationResults03;
        private final GP04Decoder.CotationResult[] cotationResults04;
        private final String[] headers;
        private final String[] tooltips;

        private ExcelTableModel1(int pileIndex, GP03Decoder.CotationResult[] cotationResults03, GP04Decoder.CotationResult[] cotationResults04) {
            this.cotationResults03 = cotationResults03;
            this.cotationResults04 = cotationResults04;

            // pileIndex is zero-based, and the header shows it plus one. Example: pileIndex 0
            // gives "<pieu label> 1 - z".
            headers = new String[]{
                    Resource.getLabel("pieu") + " " + (pileIndex + 1) + " - z",
                    "u1",
                    "u2",
                    "gz1",
                    "gz2",
                    "M1",
                    "M2",
                    "T1",
                    "T2"
            };
            // Tooltips follow the same index order and length as headers, one for each column.
            tooltips = new String[]{
                    Resource.getLabel("profondeur_repere_local_pieu") + " " + (pileIndex + 1),
                    Resource.getLabel("fleche_pieu_x"),
                    Resource.getLabel("fleche_pieu_y"),
                    Resource.getLabel("deformee_sol_x"),
                    Resource.getLabel("deformee_sol_y"),
                    Resource.getLabel("moment_flechissant_x"),
                    Resource.getLabel("moment_flechissant_y"),
                    Resource.getLabel("effort_tranchant_x"),
                    Resource.getLabel("effort_tranchant_y")};
        }

        @Override
        public String[] getTooltips() {
            return tooltips;
        }

        /**
         * Formatters are picked by matching header text, so the headers must stay distinct; if two
         * were equal, the first match would win. Column 0 and the M and T columns use two
         * decimals, and u1, u2, gz1 and gz2 use scientific notation. An unknown name gives null.
         */
        @Override
        public Formatter getFormatterFor(String columnName) {
            if (columnName.equals(headers[0])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[1])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[2])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[3])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[4])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            if (columnName.equals(headers[5])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[6])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[7])) return GUIFactory.DECIMAL_FORMATTER_00;
            if (columnName.equals(headers[8])) return GUIFactory.DECIMAL_FORMATTER_00;
            return null;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            // This model returns an empty string for every row.
            return "";
        }

        @Override
        public int getRowCount() {
            // Rows are counted from the GP03 results only, so cotationResults04 must have at least
            // as many entries, or columns 5 to 8 throw ArrayIndexOutOfBoundsException.
            return cotationResults03.length;
        }

        @Override
        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return headers[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return Double.class;
        }

        /**
         * Columns 0 to 4 come from the GP03 results and columns 5 to 8 from the GP04 results at
         * the same row index, so both arrays must list their rows in the same order. Any other
         * column index gives null.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) return cotationResults03[rowIndex].getX();
            if (columnIndex == 1) return cotationResults03[rowIndex].getU1();
            if (columnIndex == 2) return cotationResults03[rowIndex].getU2();
            if (columnIndex == 3) return cotationResults03[rowIndex].getGz1();
            if (columnIndex == 4) return cotationResults03[rowIndex].getGz2();
            if (columnIndex == 5) return cotationResults04[rowIndex].getM1();
            if (columnIndex == 6) return cotationResults04[rowIndex].getM2();
            if (columnIndex == 7) return cotationResults04[rowIndex].getT1();
            if (columnIndex == 8) return cotationResults04[rowIndex].getT2();
            return null;
        }
    }
}
