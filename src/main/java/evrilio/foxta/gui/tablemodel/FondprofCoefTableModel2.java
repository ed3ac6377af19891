/*
 * Builds a fixed, read-only table of six coefficients, with one label column and one value column.
 * The constructor reads the variant's pile category and compression flag once and keeps the
 * results as booleans, so a later change to that pile is only picked up by building a new model.
 * getValueAt switches on the row index. For rows 2 to 5, the compression flag picks both the label
 * key and the value. For row 1, the refoulant flag picks only the value.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Modèle de table qui affiche les coefficients, sans possibilité de modification.
 */
public class FondprofCoefTableModel2 extends ReadOnlyDirectTableModel {

    private final boolean soilSpecificPile;
    private final boolean refoulantPile;
    private final boolean compression;

    public FondprofCoefTableModel2(FondprofVariant variant) {
        super();
        // True when the pile category is _10, _15, _17, _18, _19 or _20.
        soilSpecificPile = variant.getPile().getPileCategory() == EC7PileCategory._10 ||
                variant.getPile().getPileCategory() == EC7PileCategory._15 ||
                variant.getPile().getPileCategory() == EC7PileCategory._17 ||
                variant.getPile().getPileCategory() == EC7PileCategory._18 ||
                variant.getPile().getPileCategory() == EC7PileCategory._19 ||
                variant.getPile().getPileCategory() == EC7PileCategory._20;
        // True for categories _1 to _6 and _17 to _20. It only changes row 1's value, which
        // becomes 0.5 instead of 0.7.
        refoulantPile = variant.getPile().getPileCategory() == EC7PileCategory._1 ||
                variant.getPile().getPileCategory() == EC7PileCategory._2 ||
                variant.getPile().getPileCategory() == EC7PileCategory._3 ||
                variant.getPile().getPileCategory() == EC7PileCategory._4 ||
                variant.getPile().getPileCategory() == EC7PileCategory._5 ||
                variant.getPile().getPileCategory() == EC7PileCategory._6 ||
                variant.getPile().getPileCategory() == EC7PileCategory._17 ||
                variant.getPile().getPileCategory() == EC7PileCategory._18 ||
                variant.getPile().getPileCategory() == EC7PileCategory._19 ||
                variant.getPile().getPileCategory() == EC7PileCategory._20;
        // This single flag decides between the compression and traction variants for every label
        // and value in rows 2 to 5.
        compression = variant.getPile().isEnCompression();
    }

    @Override
    public String[] getTooltips() {
        // Returns an array sized to the column count with every entry null, so no column carries
        // tooltip text.
        return new String[getColumnCount()];
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Every column, including the label column, gets DECIMAL_FORMATTER_00.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }

    @Override
    public int getRowCount() {
        // Six rows match cases 0 to 5 of both switches in getValueAt. Any extra row would fall
        // into the default branches and show empty strings.
        return 6;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return Resource.getLabel("coefficient");
        } else {
            return Resource.getLabel("valeur");
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return String.class;
        }
        else {
            return Double.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 yields the label; any other index is treated as the value column.
        if (columnIndex == 0) {
            switch (rowIndex) {
                case 0:
                    return Resource.getLabel("beta_s_els");
                case 1:
                    return Resource.getLabel("beta_p_els");
                case 2:
                    // Rows 2 to 5 each have a compression key and a traction key, and the flag
                    // picks between them.
                    if (compression) {
                        return Resource.getLabel("gamma_cr_els_qp_compression");
                    } else {
                        return Resource.getLabel("gamma_s_cr_els_qp_traction");
                    }
                case 3:
                    if (compression) {
                        return Resource.getLabel("gamma_cr_els_cara_compression");
                    } else {
                        return Resource.getLabel("gamma_s_cr_els_cara_traction");
                    }
                case 4:
                    if (compression) {
                        return Resource.getLabel("gamma_t_elu_fond_compression");
                    } else {
                        return Resource.getLabel("gamma_s_t_elu_fond_traction");
                    }
                case 5:
                    if (compression) {
                        return Resource.getLabel("gamma_t_elu_acc_compression");
                    } else {
                        return Resource.getLabel("gamma_s_t_elu_acc_traction");
                    }
                default: return "";
            }
        } else {
            // Values depend only on the row and the two flags. For example, row 4 gives 1.1 for a
            // compressed pile and 1.15 for one in traction.
            switch (rowIndex) {
                case 0:
                    return 0.7;
                case 1:
                    // Row 1 is the only value driven by refoulantPile; row 0 is always 0.7.
                    if (refoulantPile) {
                        return 0.5;
                    } else {
                        return 0.7;
                    }
                case 2:
                    if (compression) {
                        return 1.1;
                    } else {
                        return 1.5;
                    }
                case 3:
                    if (compression) {
                        return 0.9;
                    } else {
                        return 1.1;
                    }
                case 4:
                    if (compression) {
                        return 1.1;
                    } else {
                        return 1.15;
                    }
                case 5:
                    if (compression) {
                        return 1.0;
                    } else {
                        return 1.05;
                    }
                // A row outside 0 to 5 returns an empty String, even though the column class
                // reported for this column is Double.
                default: return "";
            }
        }
    }
}
