/*
 * Shows, read-only, the weighting factors that the pile's category applies to friction (row 0) and
 * tip resistance (row 1) for four EC7 combinations, each in its own column after the label column.
 * Nothing is cached. Each getValueAt call reads the pile, the calculation framework and the
 * variant flags again, so the table follows the variant without a refresh. The framework decides
 * both the row labels (qsk/qpk for EC7_NEW, qs/qp otherwise) and which weighting method of the
 * category is called. The methods used outside EC7_NEW also take the pressio and anchor-in-chalk
 * flags.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofEC7CoefficientTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {

    private final FondprofVariant variant;

    /**
     * Le nom de la variable du coefficient frottement.
     */
    private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");

    /**
     * Le nom de la variable du coefficient pointe.
     */
    private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");

    /**
     * Le nom de la variable du coefficient frottement - cadre EC7 nouvelle édition.
     */
    private static final String FROTTEMENT_QSK = Resource.getLabel("coefficient_frottement_qsk");

    /**
     * Le nom de la variable du coefficient pointe - cadre EC7 nouvelle édition.
     */
    private static final String POINTE_QPK = Resource.getLabel("coefficient_pointe_qpk");

    /**
     * getValueAt maps column n to EC7Combination.values()[n-1]. These headers therefore line up
     * with the values only while the enum's first four constants are declared in this order. The
     * empty first entry heads the label column.
     */
    private static final String[] HEADERS = {"", EC7Combination.ELS_QP.toString(),
        EC7Combination.ELS_CARAC.toString(),
        EC7Combination.ELU_FOND.toString(),
        EC7Combination.ELU_ACC.toString()};

    /**
     * Indexed like HEADERS; the label column has an empty tooltip.
     */
    private static final String[] TOOLTIPS = {"", Resource.getLabel("tip_ec7_els_qp"),
        Resource.getLabel("tip_ec7_els_carac"),
        Resource.getLabel("tip_ec7_elu_fond"),
        Resource.getLabel("tip_ec7_elu_acc")};


    public FondprofEC7CoefficientTableModel(FondprofVariant variant) {
        super();
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // All columns, including the labels, use DECIMAL_FORMATTER_000.
        return GUIFactory.DECIMAL_FORMATTER_000;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getColumnCount() {
        // Five columns: the label column plus four combinations.
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return String.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            Pile pile = variant.getPile();
            // on affiche les valeurs
            if (columnIndex > 0){
                // For example, column 3 selects values()[2].
                EC7Combination combination = EC7Combination.values()[columnIndex-1];
                // Without a pile category, every value cell shows -1.0 instead of calling into a
                // null category.
                if (pile.getPileCategory() == null) {
                    return -1.0;
                }
                else if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                    if (rowIndex == 0){
                        // The weighting returned for this combination is unwrapped with
                        // getAsDouble before it is displayed.
                        return pile.getPileCategory().getPonderationOnQsk(pile.isEnCompression(),
                                variant.isExperimentRealized(),
                                combination).getAsDouble();
                    }
                    else {
                        return pile.getPileCategory().getPonderationOnQpk(pile.isEnCompression(),
                                variant.isExperimentRealized(),
                                combination).getAsDouble();
                    }
                } else {
                    if (rowIndex == 0){
                        return pile.getPileCategory().getPonderationOnQs(pile.isEnCompression(),
                                variant.isPressio(),
                                variant.isAnchorInChalk(),
                                variant.isExperimentRealized(),
                                combination).getAsDouble();
                    }
                    else {
                        return pile.getPileCategory().getPonderationOnQp(pile.isEnCompression(),
                                variant.isPressio(),
                                variant.isAnchorInChalk(),
                                variant.isExperimentRealized(),
                                combination).getAsDouble();
                    }
                }
            }
            // sinon les libellés
            else {
                // Labels use the same framework test as the values, so the label shown always
                // matches the weighting next to it.
                if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                    if (rowIndex == 0){
                        return FROTTEMENT_QSK;
                    } else {
                        return POINTE_QPK;
                    }
                } else {
                    if (rowIndex == 0){
                        return FROTTEMENT_QS;
                    } else {
                        return POINTE_QP;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
