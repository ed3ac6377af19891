/*
 * Builds editable table models over the soil layers of a variant's terrain, one model for linear
 * behavior and one that covers every behavior law. Each model is a list of columns, and each
 * column bundles a header key, a reader by row index, a writer, an editability test, a formatter
 * and a column class. Each reader and writer looks the layer up again by row index on every call,
 * so edits go straight to the SoilLayer objects held by the terrain. Numeric cells travel as
 * formatted text wrapped in StringNumber and are parsed back with Decoder.smartParseDouble when
 * written. Law-specific columns show "-" and report themselves not editable unless the layer's law
 * type matches.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataTableModel;

/**
 *
 * @see StandardDataTableModel
 */
public class TasseldoSoilBehaviorTableModelSupplier{

    /**
     * Private so the class is used only through its static factory methods.
     */
    private TasseldoSoilBehaviorTableModelSupplier() {
    }

    /**
     *
     * @param variant The variant from where the model data will be get
     * @return A DataTableModel where you'll have your linear soil properties
     */
    public static StandardDataTableModel<SoilLayer> getLinearSoilBehaviorTableModel(final TasseldoVariant variant) {
        // The order in which columns are added is the table's column order.
        List2<StandardDataColumn> columns = new SmartList<>();

        // Row numbers are one-based for display, e.g. row index 0 shows 1; the writer does nothing
        // and the cell is never editable.
        columns.add(new StandardDataColumn(
             "num_header"
            ,index -> index+1 /* DataExtractor */
            ,(value,index)->{}/* DataSetter */
            ,index->false /* isEditable */
            , GUIFactory.INTEGER_FORMATTER /* formatter */
            ,Integer.class
        ));

        // The layer name is shown read-only; its writer is a no-op.
        columns.add(new StandardDataColumn(
            "name_header"
            ,index -> variant.getTerrain().getSoilLayerAt(index).getName() /* DataExtractor */
            ,(value,index)->{} /* DataSetter */
            ,index->false /* isEditable */
            , null /* formatter */
            ,String.class/* columnClass */
        ));

        // Here the editability test returns false for every row, so the law type is shown but not
        // offered for editing, unlike in the full model.
        columns.add(new StandardDataColumn<BehaviorLawType>(
            "loi_de_comportement_header"
            ,index -> variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() /* DataExtractor */
            ,(value,index)->{ variant.getTerrain().getSoilLayerAt(index).setBehaviorLawType(value); } /* DataSetter */
            ,index->false /* isEditable */
            ,GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,BehaviorLawType.class
        ));

        // The weight is shown as text formatted to one decimal and wrapped in StringNumber; the
        // writer parses that text back to a double before storing it on the layer.
        columns.add(new StandardDataColumn<StringNumber>(
            "poids_volumique_header"
            ,index -> new StringNumber(Tools.formatValue(
                variant.getTerrain().getSoilLayerAt(index).getVolumicWeight(),
                GUIFactory.DECIMAL_FORMATTER_0
            )) /* DataExtractor */
            ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setVolumicWeight(
                Decoder.smartParseDouble(value.get())) /* DataSetter */
            ,index->true /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        // Declared without a type argument because the reader returns either a StringNumber or the
        // plain string "-"; the writer casts its value to StringNumber.
        columns.add(new StandardDataColumn(
                "module_sol_header"
                ,index -> { /* DataExtractor */
                    // The law type is read again on every call, so a layer that is not
                    // LINEAR_ELASTICAL shows "-". The editability test below uses the same check,
                    // so exactly the cells showing "-" are reported as not editable.
                    if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
                        return new StringNumber(Tools.formatValue(
                            variant.getTerrain().getSoilLayerAt(index).getYoungModulus(),
                            GUIFactory.SCIENTIFIC_FORMATTER_00E00));
                    // else
                    return "-";
                }
                ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setYoungModulus( /* DataSetter */
                    Decoder.smartParseDouble(((StringNumber)value).get()))
                ,index->
                    variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL /* isEditable */
                , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
                , StringNumber.class
        ));

        // The Poisson coefficient is editable for every layer whatever its law, and is shown with
        // two decimals.
        columns.add(new StandardDataColumn<StringNumber>(
              "coeff_poisson_header"
            ,index -> new StringNumber(Tools.formatValue( /* DataExtractor */
                variant.getTerrain().getSoilLayerAt(index).getPoissonCoefficient(),
                GUIFactory.DECIMAL_FORMATTER_00))
            ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setPoissonCoefficient( /* DataSetter */
                Decoder.smartParseDouble(value.get()))
            ,index->true /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_00 /* formatter */
            ,StringNumber.class
        ));

        // The row count is passed as a lambda rather than a number, so the model can read the
        // terrain's current layer count whenever it asks.
        return new StandardDataTableModel<>(
            columns,
            () -> variant.getTerrain().getSoilLayerCount()
        );
    }

    /**
     * Supplies a Table model linked with soil layers
     * @param variant The element from where table model data will be get
     * @return A DataTableModel with your soil properties
     * @see StandardDataTableModel
     */
    public static StandardDataTableModel<SoilLayer> getLinearAndNonLinearSoilBehaviorTableModel(final TasseldoVariant variant){
        // Generating columns with the constructor shortcut
        List2<StandardDataColumn> columns = new SmartList<>();

        // The same one-based, read-only row number column as in the linear model.
        columns.add(new StandardDataColumn(
            "num_header"
            ,index -> index+1 /* DataExtractor */
            ,(value,index)->{}/* DataSetter */
            ,index->false/* isEditable */
            , GUIFactory.INTEGER_FORMATTER/* formatter */
            ,Integer.class
        ));


        // The layer name is read-only here as well.
        columns.add(new StandardDataColumn(
            "name_header"
            ,index -> variant.getTerrain().getSoilLayerAt(index).getName() /* DataExtractor */
            ,(value,index)->{} /* DataSetter */
            ,index->false /* isEditable */
            , null /* formatter */
            ,String.class /* columnClass */
        ));

        // In this model the law type is editable for every row, and changing it decides which of
        // the law-specific columns below show a value and accept edits for that row.
        columns.add(new StandardDataColumn<BehaviorLawType>(
            "loi_de_comportement_header"
            ,index -> variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() /* DataExtractor */
            ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setBehaviorLawType(value) /* DataSetter */
            ,index->true /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,BehaviorLawType.class
        ));

        // The weight is shown and edited as one-decimal text, parsed back on write as in the
        // linear model.
        columns.add(new StandardDataColumn<StringNumber>(
            "poids_volumique_header"
            ,index -> new StringNumber(Tools.formatValue( /* DataExtractor */
                variant.getTerrain().getSoilLayerAt(index).getVolumicWeight(),
                GUIFactory.DECIMAL_FORMATTER_0))
            ,(value,index)-> variant.getTerrain().getSoilLayerAt(index).setVolumicWeight( /* DataSetter */
                Decoder.smartParseDouble(value.get()))
            ,index->true /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        // The Young modulus applies only to LINEAR_ELASTICAL layers. Other layers show "-", and
        // the editability test uses the same check, so they cannot be edited here.
        columns.add(new StandardDataColumn(
            "module_sol_header"
            ,index -> { /* DataExtractor */
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getYoungModulus(),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));
                // else
                return "-";
            }
            ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setYoungModulus( /* DataSetter */
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        columns.add(new StandardDataColumn<StringNumber>(
            "coeff_poisson_header"
            ,index -> new StringNumber(Tools.formatValue( /* DataExtractor */
                variant.getTerrain().getSoilLayerAt(index).getPoissonCoefficient(),
                GUIFactory.DECIMAL_FORMATTER_00))
            ,(value,index) -> variant.getTerrain().getSoilLayerAt(index).setPoissonCoefficient( /* DataSetter */
                Decoder.smartParseDouble(value.get()))
            ,index->true /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_00 /* formatter */
            ,StringNumber.class
        ));

        // The oedometric modulus column is live only for NON_LINEAR_ELASTICAL layers. It is
        // formatted in scientific notation when shown and reads "-" otherwise.
        columns.add(new StandardDataColumn(
            "e0_kpa_header"
            ,index -> { /* DataExtractor */
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getOedometricalModulus(),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setOedometricalModulus(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->
                    variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0/* formatter */
            ,StringNumber.class
        ));

        // The k0 column reads and writes the layer's KMax value with two decimals, and only for
        // NON_LINEAR_ELASTICAL layers.
        columns.add(new StandardDataColumn(
            "k0_header"
            ,index -> { /* DataExtractor */
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
                    return new StringNumber(
                        Tools.formatValue(
                            variant.getTerrain().getSoilLayerAt(index).getKMax(),
                            GUIFactory.DECIMAL_FORMATTER_00));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setKMax(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        // This column reads and writes the same beta property as the t0 column further down. Since
        // a layer has one law type, at most one of the two shows and accepts a value for a given
        // row: this one for NON_LINEAR_ELASTICAL, t0 for OEDOMETRICAL.
        columns.add(new StandardDataColumn(
            "espilon0_header"
            ,index -> { /* DataExtractor */
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getBeta(),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setBeta(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        // This column and the next three apply only to OEDOMETRICAL layers. Each reads and writes
        // its own coefficient and shows "-" for any other law.
        columns.add(new StandardDataColumn(
            "coeff_compressibilite_recompression_header"
            ,index -> { /* DataExtractor */
                // Recompression compressibility is shown with three decimals.
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getCompressibilityCoefficientInRecompression(),
                        GUIFactory.DECIMAL_FORMATTER_000));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setCompressibilityCoefficientInRecompression(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        columns.add(new StandardDataColumn(
            "coeff_surconsolidation_header"
            ,index -> { /* DataExtractor */
                // The overconsolidation coefficient is shown with three decimals, and its
                // editability follows the same OEDOMETRICAL check as its reader.
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getOverconsolidationCoefficient(),
                        GUIFactory.DECIMAL_FORMATTER_000));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setOverconsolidationCoefficient(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0/* formatter */
            ,StringNumber.class
        ));

        columns.add(new StandardDataColumn(
            "coeff_compressibilite_vierge_header"
            ,index -> { /* DataExtractor */
                // Virgin compressibility is shown with three decimals, like the other oedometric
                // coefficients.
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getVirginCompressibilityCoefficient(),
                        GUIFactory.DECIMAL_FORMATTER_000));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setVirginCompressibilityCoefficient(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        columns.add(new StandardDataColumn(
            "c_alpha_header"
            ,index -> { /* DataExtractor */
                // C alpha is the one oedometric value shown in scientific notation, and it uses
                // the scientific formatter for the column too.
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getCAlpha(),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setCAlpha(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL /* isEditable */
            , GUIFactory.SCIENTIFIC_FORMATTER_00E00 /* formatter */
            ,StringNumber.class
        ));

        columns.add(new StandardDataColumn(
            "t0_header"
            ,index -> { /* DataExtractor */
                // For OEDOMETRICAL layers the beta value is shown here with one decimal, which is
                // the same property the epsilon0 column shows in scientific notation for
                // non-linear layers.
                if(variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
                    return new StringNumber(Tools.formatValue(
                        variant.getTerrain().getSoilLayerAt(index).getBeta(),
                        GUIFactory.DECIMAL_FORMATTER_0));
                // else
                return "-";
            }
            ,(value,index) /* DataSetter */ -> variant.getTerrain().getSoilLayerAt(index).setBeta(
                Decoder.smartParseDouble(((StringNumber)value).get()))
            ,index->variant.getTerrain().getSoilLayerAt(index).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL /* isEditable */
            , GUIFactory.DECIMAL_FORMATTER_0 /* formatter */
            ,StringNumber.class
        ));

        // The row count is again supplied lazily from the terrain, so adding or removing layers
        // changes the row count without rebuilding the model.
        return new StandardDataTableModel<>(
            columns,
            () -> variant.getTerrain().getSoilLayerCount()
        );
    }
}
