/*
 * Fixed read-only table of 8 rows and 2 columns listing pile safety coefficients for a pile
 * variant. Column 0 gives each coefficient's name as HTML with Greek letters and subscripts, and
 * column 1 gives its value. Both columns branch on whether the pile is in compression or in
 * traction. Row 0 also depends on the pile category, and row 2 on the category, on whether the
 * variant is pressiometric and on anchoring in chalk. Nothing is cached: each cell is worked out
 * from the variant every time it is read, so a change to the pile shows at the next read.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofCoefTableModel1 extends ReadOnlyDirectTableModel {
    
    private final FondprofVariant variant;

    public FondprofCoefTableModel1(FondprofVariant variant) {
        this.variant = variant;
    }



    /**
     * One null tooltip per column, so the array length matches getColumnCount.
     */
    @Override
    public String[] getTooltips() {
        return new String[getColumnCount()];
    }

    /**
     * Every column, whatever its name, gets the same DECIMAL_FORMATTER_00.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    /**
     * Rows have no text form here; every row gives an empty string.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }

    /**
     * Fixed at 8 to match cases 0 to 7 of both switches in getValueAt, so adding a coefficient
     * means changing all three places.
     */
    @Override
    public int getRowCount() {
        return 8;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex==0) {
            return Resource.getLabel("coefficient");
        }
        return Resource.getLabel("valeur");
    }

    /**
     * Column 1 is declared Double because every value case from 0 to 7 returns a double literal,
     * which is autoboxed.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex==0) {
            return String.class;
        }
        return Double.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex==0) {
            switch (rowIndex) {
                case 0: return "<html>&beta;<sub>p</sub> ELS</html>";
                case 1: return "<html>&beta;<sub>s</sub> ELS</html>";
                case 2: return "<html>&gamma;<sub>R;d1</sub></html>";
                case 3: return "<html>&gamma;<sub>R;d2</sub></html>";
                // For rows 4 to 7 the subscript changes from cr or t to s;cr or s;t when the pile
                // is not in compression. This is the same test the value column uses for these
                // rows, so labels and values always match.
                case 4: if (variant.getPile().isEnCompression()) {
                            return "<html>&gamma;<sub>cr</sub> ELS<sub>qp</sub></html>";
                        } else {
                            return "<html>&gamma;<sub>s;cr</sub> ELS<sub>qp</sub></html>";
                        }
                case 5: if (variant.getPile().isEnCompression()) {
                            return "<html>&gamma;<sub>cr</sub> ELS<sub>cara</sub></html>";
                        } else {
                            return "<html>&gamma;<sub>s;cr</sub> ELS<sub>cara</sub></html>";
                        }
                case 6: if (variant.getPile().isEnCompression()) {
                            return "<html>&gamma;<sub>t</sub> ELU<sub>fond</sub></html>";
                        } else {
                            return "<html>&gamma;<sub>s;t</sub> ELU<sub>fond</sub></html>";
                        }
                case 7: if (variant.getPile().isEnCompression()) {
                            return "<html>&gamma;<sub>t</sub> ELU<sub>acc</sub></html>";
                        } else {
                            return "<html>&gamma;<sub>s;t</sub> ELU<sub>acc</sub></html>";
                        }
                default: return "";
            }
        } else {//colonne de valeurs
            // The category is read once for the whole value column, although only rows 0 and 2 use
            // it.
            EC7PileCategory category = variant.getPile().getPileCategory();

            switch(rowIndex) {
                // Row 0: in compression, categories 1 to 6 and 17 to 20 give 0.5, and every other
                // category gives 0.7. In traction the value is 0.0 whatever the category.
                case 0:
                    if (variant.getPile().isEnCompression()) {
                       if (category == EC7PileCategory._1
                        || category == EC7PileCategory._2
                        || category == EC7PileCategory._3
                        || category == EC7PileCategory._4
                        || category == EC7PileCategory._5
                        || category == EC7PileCategory._6
                        || category == EC7PileCategory._17
                        || category == EC7PileCategory._18
                        || category == EC7PileCategory._19
                        || category == EC7PileCategory._20) {

                           return 0.5;

                       } else return 0.7; // autres catégorie
                    } else return 0.0;//En traction
                case 1: return 0.7;
                // Row 2 chooses one of four value pairs, by pressiometric or not and by
                // compression or traction. Categories 1 to 9, 11 to 14 and 16 take the pair's
                // first value, or its second when the variant is anchored in chalk. Every other
                // category, such as 10 or 15, gives 2.0 in all four branches. Example:
                // pressiometric, compression, category 3, not in chalk gives 1.15; the same pile
                // in chalk gives 1.4.
                case 2:
                    if (variant.isPressio()) {
                        if (variant.getPile().isEnCompression()) {
                            if (category == EC7PileCategory._1
                             || category == EC7PileCategory._2
                             || category == EC7PileCategory._3
                             || category == EC7PileCategory._4
                             || category == EC7PileCategory._5
                             || category == EC7PileCategory._6
                             || category == EC7PileCategory._7
                             || category == EC7PileCategory._8
                             || category == EC7PileCategory._9
                             || category == EC7PileCategory._11
                             || category == EC7PileCategory._12
                             || category == EC7PileCategory._13
                             || category == EC7PileCategory._14
                             || category == EC7PileCategory._16) {

                                if (!variant.isAnchorInChalk())
                                    return 1.15;
                                else return 1.4;

                            }else return 2.0;// autres catégorie
                        } else{
                            // Pressiometric traction uses the same category set: 1.4, or 1.7 in
                            // chalk.
                            if (category == EC7PileCategory._1
                             || category == EC7PileCategory._2
                             || category == EC7PileCategory._3
                             || category == EC7PileCategory._4
                             || category == EC7PileCategory._5
                             || category == EC7PileCategory._6
                             || category == EC7PileCategory._7
                             || category == EC7PileCategory._8
                             || category == EC7PileCategory._9
                             || category == EC7PileCategory._11
                             || category == EC7PileCategory._12
                             || category == EC7PileCategory._13
                             || category == EC7PileCategory._14
                             || category == EC7PileCategory._16) {

                                if (!variant.isAnchorInChalk())
                                    return 1.4;
                                else return 1.7;

                            }else return 2.0;// autres catégorie
                        }// En traction
                    }// modules non pressiométriques
                    else {
                        // Non-pressiometric compression, same category set: 1.18, or 1.45 in
                        // chalk.
                        if (variant.getPile().isEnCompression()) {
                            if (category == EC7PileCategory._1
                             || category == EC7PileCategory._2
                             || category == EC7PileCategory._3
                             || category == EC7PileCategory._4
                             || category == EC7PileCategory._5
                             || category == EC7PileCategory._6
                             || category == EC7PileCategory._7
                             || category == EC7PileCategory._8
                             || category == EC7PileCategory._9
                             || category == EC7PileCategory._11
                             || category == EC7PileCategory._12
                             || category == EC7PileCategory._13
                             || category == EC7PileCategory._14
                             || category == EC7PileCategory._16) {

                                if (!variant.isAnchorInChalk())
                                    return 1.18;
                                else return 1.45;

                            }else return 2.0;// autres catégorie
                         } else {// En traction
                            // Non-pressiometric traction, same category set: 1.45, or 1.75 in
                            // chalk.
                            if (category == EC7PileCategory._1
                             || category == EC7PileCategory._2
                             || category == EC7PileCategory._3
                             || category == EC7PileCategory._4
                             || category == EC7PileCategory._5
                             || category == EC7PileCategory._6
                             || category == EC7PileCategory._7
                             || category == EC7PileCategory._8
                             || category == EC7PileCategory._9
                             || category == EC7PileCategory._11
                             || category == EC7PileCategory._12
                             || category == EC7PileCategory._13
                             || category == EC7PileCategory._14
                             || category == EC7PileCategory._16) {

                                if (!variant.isAnchorInChalk())
                                    return 1.45;
                                else return 1.75;

                            }else return 2.0;// autres catégorie
                        }
                    }
                // Row 3 is a constant 1.1, and row 1 is a constant 0.7; neither depends on the
                // pile.
                case 3: return 1.1;
                // Rows 4 to 7 each choose between a compression and a traction value only. For
                // example, row 4 gives 1.1 in compression and 1.5 in traction, and row 7 gives 1.0
                // and 1.05.
                case 4:
                    if (variant.getPile().isEnCompression()) {
                        return 1.1;
                    } else return 1.5;// En traction
                case 5:
                    if (variant.getPile().isEnCompression()) {
                        return 0.9;
                    } else return 1.1;// En traction
                case 6:
                    if (variant.getPile().isEnCompression()) {
                        return 1.1;
                    } else return 1.15;// En traction
                case 7:
                    if (variant.getPile().isEnCompression()) {
                        return 1.0;
                    } else return 1.05;// En traction
                // Row indexes outside 0 to 7 return an empty string in this column, not a Double.
                default: return "";
            }
        }
    }

}
