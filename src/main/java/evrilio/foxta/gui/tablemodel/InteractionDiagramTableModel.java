/*
 * Builds a read-only four-column table (row number, two parameter values, fitness) from text on
 * the system clipboard. populate reads the clipboard, splits it into non-blank lines and
 * whitespace tokens, and parses the first two tokens of each line through the formatters of the
 * first two active parameters of the variant's interaction diagram manager. Each parsed pair
 * becomes a Couple whose fitness and state come from the caller's CoupleQualifier. The header
 * labels also serve as keys that getFormatterFor matches against column names.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.Decoder;

public class InteractionDiagramTableModel extends ReadOnlyDirectTableModel {

    /**
     * Supplied to populate for each parsed line: getFitness runs first, and getCoupleState then
     * receives a Couple that already carries that fitness.
     */
    public interface CoupleQualifier {
        double getFitness(double p1Value, double p2Value);

        CoupleState getCoupleState(Couple couple);
    }

    /**
     * Each state maps to a row colour. CLEARED_OK shares OK's colour and CLEARED_INVALID shares
     * INVALID's, so the colour alone cannot tell a cleared state from the uncleared one.
     */
    public enum CoupleState {
        UNKNOWN {
            @Override
            public Color getRowColor() {
                return UNKNOWN_COLOR;
            }
        },
        OK {
            @Override
            public Color getRowColor() {
                return OK_COLOR;
            }
        },
        INVALID {
            @Override
            public Color getRowColor() {
                return INVALID_COLOR;
            }
        },
        QUESTIONABLE {
            @Override
            public Color getRowColor() {
                return QUESTIONABLE_COLOR;
            }
        },
        CLEARED_OK {
            @Override
            public Color getRowColor() {
                return OK_COLOR;
            }
        },
        CLEARED_INVALID {
            @Override
            public Color getRowColor() {
                return INVALID_COLOR;
            }
        };

        public abstract Color getRowColor();
    }

    /**
     * Inner class with a private constructor, so only this model creates couples. Both values and
     * the fitness are fixed at construction, while the state starts as UNKNOWN and can change.
     */
    public class Couple {
        private final double value1;
        private final double value2;
        private final double fitness;
        private CoupleState coupleState;

        private Couple(double value1, double value2, double fitness) {
            this.value1 = value1;
            this.value2 = value2;
            this.fitness = fitness;
            this.coupleState = CoupleState.UNKNOWN;
        }

        public double getValue1() {
            return value1;
        }

        public double getValue2() {
            return value2;
        }

        public double getFitness() {
            return fitness;
        }

        public CoupleState getCoupleState() {
            return coupleState;
        }

        public void setCoupleState(CoupleState coupleState) {
            this.coupleState = coupleState;
        }
    }

    private final Variant<?> variant;
    /**
     * Both arrays are indexed by column: 0 is the row number, 1 and 2 are the two active
     * parameters, 3 is the fitness.
     */
    private final String[] headers, tooltips;
    private final List2<Couple> couples;

    /**
     * An alpha of 0 leaves UNKNOWN rows untinted.
     */
    private static final Color UNKNOWN_COLOR = new Color(255, 255, 255, 0); // transparent
    private static final Color OK_COLOR = Color.GREEN.darker();
    private static final Color INVALID_COLOR = Color.RED;
    private static final Color QUESTIONABLE_COLOR = Color.ORANGE;

    public InteractionDiagramTableModel(Variant<?> variant) {
        this.variant = variant;

        InteractionDiagramManager interactionDiagramManager = variant.getInteractionDiagramManager();
        // At least two active parameters are needed, because index 1 is read here and again in
        // populate and getFormatterFor.
        Sequence<ParameterSignature<?>> activeParameters = interactionDiagramManager.getActiveParameters();

        this.headers = new String[] {
            Resource.getLabel("numero"),
            interactionDiagramManager.getActiveParameterName(activeParameters.getFirst()),
            interactionDiagramManager.getActiveParameterName(activeParameters.get(1)),
            Resource.getLabel("fitness") };

        this.tooltips = new String[] {
            null, // No tooltip for number column
            interactionDiagramManager.getActiveParameterName(activeParameters.getFirst()),
            interactionDiagramManager.getActiveParameterName(activeParameters.get(1)),
            Resource.getLabel("tip_fitness") };

        this.couples = new SmartList<>();
    }

    /**
     * Clears earlier results first, so a failed or empty read leaves the table empty rather than
     * stale. Tokens are split on each single whitespace character, so two adjacent spaces yield an
     * empty token that still takes a position. For example, "1.5  2" becomes ["1.5", "", "2"], and
     * the empty token becomes the second value.
     */
    public synchronized void populate(CoupleQualifier coupleQualifier) {
        couples.clear();
        String rawContent = getClipboardContent();
        List2<String[]> list = new SmartList<>();
        String[] lines = rawContent.split("\n");
        String[] values;
        // Every row is padded with "" up to the widest line's token count. With lines "3 4" and
        // "7", the second row becomes ["7", ""] instead of a one-element array, so reading line[1]
        // cannot go out of bounds.
        int maxWidth = 0;
        for (String line : lines) {
            if (line.trim().isEmpty()) continue;
            values = line.trim().split("\\s");
            if (values.length > maxWidth) maxWidth = values.length;
            list.add(values);
        }
        // A clipboard with no non-blank line leaves the model with zero rows.
        if (list.isEmpty()) {
            return;
        }
        InteractionDiagramManager interactionDiagramManager = variant.getInteractionDiagramManager();
        Sequence<ParameterSignature<?>> activeParameters = interactionDiagramManager.getActiveParameters();
        Formatter formatter;
        for (int i = 0; i < list.size(); i++) {
            String[] lineStrings = list.get(i);
            String[] line = new String[maxWidth];
            for (int j = 0; j < lineStrings.length; j++) {
                if (lineStrings[j] == null || lineStrings[j].isEmpty()) {
                    line[j] = "";
                } else {
                    line[j] = lineStrings[j];
                }
            }
            for (int j = lineStrings.length; j < line.length; j++) {
                line[j] = "";
            }
            // Each value is parsed, converted by the parameter's formatter, formatted, and parsed
            // again, so the stored double is the one that formatter reads back from its own text.
            // Any exception on a line skips only that line; later lines are still processed.
            try {
                formatter = interactionDiagramManager.getActiveParameterBuilder(activeParameters.getFirst()).getFormatter();
                String formattedValue1 = Tools.formatValue((Double) formatter.stringToValue(String.valueOf(Decoder.smartParseDouble(line[0]))), formatter);
                double value1 = (Double) formatter.stringToValue(formattedValue1);

                formatter = interactionDiagramManager.getActiveParameterBuilder(activeParameters.get(1)).getFormatter();
                String formattedValue2 = Tools.formatValue((Double) formatter.stringToValue(String.valueOf(Decoder.smartParseDouble(line[1]))), formatter);
                double value2 = (Double) formatter.stringToValue(formattedValue2);

                // Fitness is computed before the state so that getCoupleState can read
                // couple.getFitness().
                Couple couple = new Couple(value1, value2, coupleQualifier.getFitness(value1, value2));
                couple.setCoupleState(coupleQualifier.getCoupleState(couple));
                couples.add(couple);
            } catch (Exception e) {
                // NOP
            }
        }
    }

    /**
     * Returns a new array on each call; adding or removing array elements does not change the
     * model's list.
     */
    public Couple[] getCouples() {
        return couples.toArray(new Couple[couples.size()]);
    }

    /**
     * Matches by header label. The number column and any unknown name give null, and if two
     * headers had equal labels, the first match wins.
     */
    public Formatter getFormatterFor(String columnName) {
        InteractionDiagramManager interactionDiagramManager = variant.getInteractionDiagramManager();
        Sequence<ParameterSignature<?>> activeParameters = interactionDiagramManager.getActiveParameters();
        if (columnName.equals(headers[1])) {
            return interactionDiagramManager.getActiveParameterBuilder(activeParameters.getFirst()).getFormatter();
        } else if (columnName.equals(headers[2])) {
            return interactionDiagramManager.getActiveParameterBuilder(activeParameters.get(1)).getFormatter();
        } else if (columnName.equals(headers[3])) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        }
        return null;
    }

    public String[] getTooltips() {
        return tooltips;
    }

    public int getRowCount() {
        return couples.size();
    }

    public int getColumnCount() {
        return headers.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return headers[columnIndex];
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The number column is computed from the index and is 1-based, so row 0 shows 1;
                // nothing is stored for it.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return couples.get(rowIndex).getValue1();
            } else if (columnIndex == 2) {
                return couples.get(rowIndex).getValue2();
            } else if (columnIndex == 3) {
                return couples.get(rowIndex).getFitness();
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }

    /**
     * Any failure, including clipboard content that is not text, yields "", which makes populate
     * finish with no rows.
     */
    private static String getClipboardContent() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Throwable t) {
            return "";
        }
    }

}
