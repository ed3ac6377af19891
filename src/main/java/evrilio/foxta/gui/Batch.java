/*
 * Exports the results of every variant of a Groupie module to Excel files in the working
 * directory, using the jxl library. One workbook, batch_mat_head.xls, gets one sheet per variant
 * with each load case's 6×6 Kt matrix, its F0 vector and the per-pile torsors read from the GP02
 * results. Then one workbook per variant, batch_pile_N.xls, gets one sheet per load case with the
 * depth-wise GP03 and GP04 results of every pile. The first workbook has to be written before the
 * others, because building it is the step that runs the tasks producing each variant's results.
 */
package evrilio.foxta.gui;

import java.io.File;
import java.util.Optional;

import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.task.EndMode;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.task.WriteInputFileTask;

/**
 * Builds the batch spreadsheets for the single Groupie module it is given; all the work happens in
 * execute.
 */
public class Batch {

    /**
     * Source of the variants, and through them of the load counts, pile counts and result
     * decoders. It is read on every call to execute.
     */
    private final Groupie module;

    public Batch(Groupie module) {
        this.module = module;
    }

    /**
     * Writes the summary workbook and then the per-variant pile workbooks, in that order. If an
     * existing output file cannot be deleted, it returns at once, and any files already written
     * stay as they are. jxl write errors are passed to the caller.
     */
    public void execute() throws Exception {

        // Format of the integer cells, built from the application's integer pattern so these cells
        // display without decimals. A jxl format is indexed in the first workbook that writes it,
        // so each workbook gets its own.
        CellFormat integerCellFormat = new WritableCellFormat(
                new NumberFormat(GUIFactory.INTEGER_FORMATTER.getPattern())
        );

        File excel1File = new File("batch_mat_head.xls");
        // The file is written only if it was deleted or never existed. If an existing file cannot
        // be removed, for example because it is still open, the method returns before writing
        // anything.
        if (excel1File.delete() || !excel1File.exists()) {
            WritableWorkbook workbook1 = Workbook.createWorkbook(excel1File);
            // Holds the sheet names already used in this workbook, so that two variants never get
            // the same sheet name.
            List2<String> sheetNames = new SmartList<>(module.getVariantCount());
            for (int i = 0; i < module.getVariantCount(); i++) {
                GroupieVariant variant = module.getVariantAt(i);
                // Builds a task dialog that runs the input-file writing task and then the kernel
                // task for this variant. This happens before the variant's decoders are read
                // below, and the dialog reference is not kept.
                new TaskDialog(EndMode.ALWAYS_CLOSE, new WriteInputFileTask(variant, true), new KernelTask(variant));
                DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
                GP02Decoder gp02Decoder = decoders.getDecoder(GP02Decoder.class);
                SKFDecoder skfDecoder = decoders.getDecoder(SKFDecoder.class);

                // Turns the variant identifier into a sheet name by replacing the characters that
                // Excel sheet names reject, plus "&", with underscores.
                String sheetName = variant.getIdentifier()
                        .replace("&", "_")
                        .replace(":", "_")
                        .replace("/", "_")
                        .replace("\\", "_")
                        .replace("?", "_")
                        .replace("*", "_")
                        .replace("[", "_")
                        .replace("]", "_");
                if (sheetName.isEmpty()) sheetName = "_";
                while (sheetNames.contains(sheetName)) sheetName += "_";
                sheetNames.add(sheetName);

                // The sheet index equals the variant index, so the sheets keep the module's
                // variant order.
                WritableSheet sheet = workbook1.createSheet(sheetName, i);

                int row = 0;

                // Numero de la variante{{{
                sheet.addCell(new Label(0, row, "Numéro de la variante :"));
                // Variant numbers shown in the sheet are 1-based, while i is 0-based.
                sheet.addCell(new Number(1, row, (i + 1), integerCellFormat));
                row++;
                // }}}

                // Nombre de cas de charge{{{
                sheet.addCell(new Label(0, row, "Nombre de cas de charge :"));
                sheet.addCell(new Number(1, row, variant.getExternalLoadCount(), integerCellFormat));
                row++;
                // }}}

                for (int j = 0; j < variant.getExternalLoadCount(); j++) {

                    // Numero du cas de charge{{{
                    sheet.addCell(new Label(0, row, "Numéro du cas de charge :"));
                    sheet.addCell(new Number(1, row, (j + 1), integerCellFormat));
                    row++;
                    // }}}

                    // EnTete Matrices{{{
                    sheet.addCell(new Label(1, row, "uX"));
                    sheet.addCell(new Label(2, row, "rY"));
                    sheet.addCell(new Label(3, row, "uY"));
                    sheet.addCell(new Label(4, row, "rX"));
                    sheet.addCell(new Label(5, row, "uZ"));
                    sheet.addCell(new Label(6, row, "rZ"));
                    row++;
                    // }}}

                    // Data Fichier du sol{{{

                    SKFDecoder.LoadResult loadResult = skfDecoder.getLoadResult(j);

                    // Both arrays are read at indexes 0 to 5, so the load result must supply at
                    // least a 6×6 Kt and a six-entry F0. The matrix rows are written in the order
                    // uX, rY, uY, rX, uZ, rZ, and each row gets the matching F0 component in
                    // columns 8–9, with column 7 left empty.
                    double[][] Kt = loadResult.getKt();
                    double[] F0 = loadResult.getF0AsVector();

                    // uX
                    sheet.addCell(new Label(0, row, "uX"));
                    sheet.addCell(new Number(1, row, Kt[0][0]));
                    sheet.addCell(new Number(2, row, Kt[0][1]));
                    sheet.addCell(new Number(3, row, Kt[0][2]));
                    sheet.addCell(new Number(4, row, Kt[0][3]));
                    sheet.addCell(new Number(5, row, Kt[0][4]));
                    sheet.addCell(new Number(6, row, Kt[0][5]));

                    sheet.addCell(new Label(8, row, "T0X"));
                    sheet.addCell(new Number(9, row, F0[0]));

                    row++;

                    // rY
                    sheet.addCell(new Label(0, row, "rY"));
                    sheet.addCell(new Number(1, row, Kt[1][0]));
                    sheet.addCell(new Number(2, row, Kt[1][1]));
                    sheet.addCell(new Number(3, row, Kt[1][2]));
                    sheet.addCell(new Number(4, row, Kt[1][3]));
                    sheet.addCell(new Number(5, row, Kt[1][4]));
                    sheet.addCell(new Number(6, row, Kt[1][5]));

                    sheet.addCell(new Label(8, row, "M0Y"));
                    sheet.addCell(new Number(9, row, F0[1]));

                    row++;

                    // uY
                    sheet.addCell(new Label(0, row, "uY"));
                    sheet.addCell(new Number(1, row, Kt[2][0]));
                    sheet.addCell(new Number(2, row, Kt[2][1]));
                    sheet.addCell(new Number(3, row, Kt[2][2]));
                    sheet.addCell(new Number(4, row, Kt[2][3]));
                    sheet.addCell(new Number(5, row, Kt[2][4]));
                    sheet.addCell(new Number(6, row, Kt[2][5]));

                    sheet.addCell(new Label(8, row, "T0Y"));
                    sheet.addCell(new Number(9, row, F0[2]));

                    row++;

                    // rX
                    sheet.addCell(new Label(0, row, "rX"));
                    sheet.addCell(new Number(1, row, Kt[3][0]));
                    sheet.addCell(new Number(2, row, Kt[3][1]));
                    sheet.addCell(new Number(3, row, Kt[3][2]));
                    sheet.addCell(new Number(4, row, Kt[3][3]));
                    sheet.addCell(new Number(5, row, Kt[3][4]));
                    sheet.addCell(new Number(6, row, Kt[3][5]));

                    sheet.addCell(new Label(8, row, "M0X"));
                    sheet.addCell(new Number(9, row, F0[3]));

                    row++;

                    // uZ
                    sheet.addCell(new Label(0, row, "uZ"));
                    sheet.addCell(new Number(1, row, Kt[4][0]));
                    sheet.addCell(new Number(2, row, Kt[4][1]));
                    sheet.addCell(new Number(3, row, Kt[4][2]));
                    sheet.addCell(new Number(4, row, Kt[4][3]));
                    sheet.addCell(new Number(5, row, Kt[4][4]));
                    sheet.addCell(new Number(6, row, Kt[4][5]));

                    sheet.addCell(new Label(8, row, "T0Z"));
                    sheet.addCell(new Number(9, row, F0[4]));

                    row++;

                    // rZ
                    sheet.addCell(new Label(0, row, "rZ"));
                    sheet.addCell(new Number(1, row, Kt[5][0]));
                    sheet.addCell(new Number(2, row, Kt[5][1]));
                    sheet.addCell(new Number(3, row, Kt[5][2]));
                    sheet.addCell(new Number(4, row, Kt[5][3]));
                    sheet.addCell(new Number(5, row, Kt[5][4]));
                    sheet.addCell(new Number(6, row, Kt[5][5]));

                    sheet.addCell(new Label(8, row, "M0Z"));
                    sheet.addCell(new Number(9, row, F0[5]));

                    row++;

                    // }}}

                    // Data Torseurs des pieux{{{

                    // Nombre de pieux{{{
                    sheet.addCell(new Label(0, row, "Nombre de pieux :"));
                    sheet.addCell(new Number(1, row, variant.getPileCount(), integerCellFormat));
                    row++;
                    // }}}

                    // EnTete{{{
                    sheet.addCell(new Label(0, row, "N° pieu"));
                    sheet.addCell(new Label(1, row, "T1"));
                    sheet.addCell(new Label(2, row, "M1"));
                    sheet.addCell(new Label(3, row, "T2"));
                    sheet.addCell(new Label(4, row, "M2"));
                    sheet.addCell(new Label(5, row, "Tz"));
                    sheet.addCell(new Label(6, row, "Mz"));
                    row++;
                    // }}}

                    for (int k = 0; k < variant.getPileCount(); k++) {

                        // These effectively final copies of the loop indexes are needed because
                        // the filter lambdas below cannot capture j and k, which change.
                        int _j = j;
                        int _k = k;

                        // GP02 load and pile indexes are 1-based, hence the +1. If no result
                        // matches, no row is written and row does not advance, so the next pile
                        // takes that row and the pile-number column shows which piles are present.
                        Optional<GP02Decoder.PileResult> optionalPileResult = gp02Decoder.stream()
                                .filter(aPileResult -> aPileResult.getLoadIndex() == (_j + 1))
                                .filter(aPileResult -> aPileResult.getPileIndex() == (_k + 1))
                                .findAny();

                        if (optionalPileResult.isPresent()) {

                            GP02Decoder.PileResult pileResult = optionalPileResult.get();

                            // Writes the decoder's own pile index, which equals k + 1 because of
                            // the filter above.
                            sheet.addCell(new Number(0, row, pileResult.getPileIndex(), integerCellFormat));
                            sheet.addCell(new Number(1, row, pileResult.getT1()));
                            sheet.addCell(new Number(2, row, pileResult.getM1()));
                            sheet.addCell(new Number(3, row, pileResult.getT2()));
                            sheet.addCell(new Number(4, row, pileResult.getM2()));
                            // The Tz and Mz columns are filled from the third-axis values T3 and
                            // M3.
                            sheet.addCell(new Number(5, row, pileResult.getT3()));
                            sheet.addCell(new Number(6, row, pileResult.getM3()));
                            row++;
                        }
                    }
                    // }}}
                }
            }
            workbook1.write();
            workbook1.close();
        } else {
            return;
        }

        // GP03 & GP04{{{
        for (int i = 0; i < 1000; i++) {
            File oldExcelFile = new File("batch_pile_" + (i + 1) + ".xls");
            oldExcelFile.delete();
        }

        for (int i = 0; i < module.getVariantCount(); i++) {

            File excel2File = new File("batch_pile_" + (i + 1) + ".xls");
            // As with the summary file, a pile file that exists and cannot be deleted ends the
            // whole method. Pile files for earlier variants stay written, and later variants get
            // none.
            if (excel2File.delete() || !excel2File.exists()) {

                WritableWorkbook workbook2 = Workbook.createWorkbook(excel2File);
                integerCellFormat = new WritableCellFormat(new NumberFormat(GUIFactory.INTEGER_FORMATTER.getPattern()));

                GroupieVariant variant = module.getVariantAt(i);

                DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
                GP03Decoder gp03Decoder = decoders.getDecoder(GP03Decoder.class);
                GP04Decoder gp04Decoder = decoders.getDecoder(GP04Decoder.class);

                for (int j = 0; j < variant.getExternalLoadCount(); j++) {

                    // One sheet per load case, named with the 1-based case number and placed at
                    // index j.
                    WritableSheet sheet = workbook2.createSheet("Cas de charge " + (j + 1), j);

                    int row = 0;

                    // Numero du cas de charge{{{
                    sheet.addCell(new Label(0, row, "Numéro du cas de charge :"));
                    sheet.addCell(new Number(1, row, j + 1, integerCellFormat));
                    row++;
                    // }}}

                    // Nombre de pieux{{{
                    sheet.addCell(new Label(0, row, "Nombre de pieux :"));
                    sheet.addCell(new Number(1, row, variant.getPileCount(), integerCellFormat));
                    row++;
                    // }}}

                    int column = 0;
                    // Pile blocks start on the same row, below the two header rows, and sit side by
                    // side. A block that would pass the last column of the legacy format (index
                    // 255) starts a new band below the lowest row used so far.
                    int row2 = row;
                    int bandEnd = row;

                    for (int k = 0; k < variant.getPileCount(); k++) {

                        // With blocks every 15 columns, the starts 0, 15, …, 240 fit, because 240
                        // + 13 = 253. A block at 255 would need up to column 268, so each band
                        // holds 17 piles and the 18th pile (k = 17) starts a new band at column 0.
                        if (column + 13 > 255) {
                            column = 0;
                            // bandEnd is the first unused row, so adding one leaves a blank row
                            // between bands. For example, if the first band starts at row 2 and
                            // its tallest block has 3 result lines, the block uses rows 2 to 7,
                            // bandEnd becomes 8 and the next band starts at row 9.
                            row2 = bandEnd + 1;
                        }
                        // Each pile block in a band starts on that band's top row.
                        row = row2;

                        // Numero du pieu{{{
                        sheet.addCell(new Label(column, row, "Numéro du pieu :"));
                        sheet.addCell(new Number(column + 1, row, k + 1, integerCellFormat));
                        row++;
                        // }}}

                        int[][] pileIndexes = new int[][]{{j + 1, k + 1}};

                        // Asks each decoder for the results of one (load, pile) pair, both
                        // 1-based, and keeps the only row of the returned array.
                        GP03Decoder.CotationResult[][] gp03Arrays = gp03Decoder.getCotationResults(pileIndexes);
                        GP03Decoder.CotationResult[] gp03Array = gp03Arrays[0];

                        GP04Decoder.CotationResult[][] gp04Arrays = gp04Decoder.getCotationResults(pileIndexes);
                        GP04Decoder.CotationResult[] gp04Array = gp04Arrays[0];

                        // Nombre de lignes{{{
                        sheet.addCell(new Label(column, row, "Nombre de lignes :"));
                        // The line count and the loop below use the GP03 length. The GP04 array is
                        // indexed with the same m, so it must have at least as many entries.
                        sheet.addCell(new Number(column + 1, row, gp03Array.length, integerCellFormat));
                        row++;
                        // }}}

                        // Entete colonnes{{{
                        sheet.addCell(new Label(column, row, "Z"));
                        sheet.addCell(new Label(column + 1, row, "u1"));
                        sheet.addCell(new Label(column + 2, row, "u2"));
                        sheet.addCell(new Label(column + 3, row, "gz1"));
                        sheet.addCell(new Label(column + 4, row, "gz2"));
                        sheet.addCell(new Label(column + 5, row, "M1"));
                        sheet.addCell(new Label(column + 6, row, "M2"));
                        sheet.addCell(new Label(column + 7, row, "T1"));
                        sheet.addCell(new Label(column + 8, row, "T2"));
                        sheet.addCell(new Label(column + 9, row, "uz"));
                        sheet.addCell(new Label(column + 10, row, "ys"));
                        sheet.addCell(new Label(column + 11, row, "fmob"));
                        sheet.addCell(new Label(column + 12, row, "qs"));
                        sheet.addCell(new Label(column + 13, row, "Nz"));
                        row++;
                        // }}}

                        // Lignes de résultats{{{
                        for (int m = 0; m < gp03Array.length; m++) {
                            // Each result line mixes both decoders: displacements and rotations
                            // come from GP03, while moments, shear forces, mobilised friction,
                            // skin friction and axial force come from GP04.
                            sheet.addCell(new Number(column, row, gp03Array[m].getX()));
                            sheet.addCell(new Number(column + 1, row, gp03Array[m].getU1()));
                            sheet.addCell(new Number(column + 2, row, gp03Array[m].getU2()));
                            sheet.addCell(new Number(column + 3, row, gp03Array[m].getGz1()));
                            sheet.addCell(new Number(column + 4, row, gp03Array[m].getGz2()));
                            sheet.addCell(new Number(column + 5, row, gp04Array[m].getM1()));
                            sheet.addCell(new Number(column + 6, row, gp04Array[m].getM2()));
                            sheet.addCell(new Number(column + 7, row, gp04Array[m].getT1()));
                            sheet.addCell(new Number(column + 8, row, gp04Array[m].getT2()));
                            sheet.addCell(new Number(column + 9, row, gp03Array[m].getU3()));
                            sheet.addCell(new Number(column + 10, row, gp03Array[m].getGz3()));
                            sheet.addCell(new Number(column + 11, row, gp04Array[m].getRz()));
                            sheet.addCell(new Number(column + 12, row, gp04Array[m].getQsl()));
                            sheet.addCell(new Number(column + 13, row, gp04Array[m].getNz()));
                            row++;
                        }
                        // }}}

                        bandEnd = Math.max(bandEnd, row);
                        // Puts row back to the band's top row before moving to the next block.
                        row = row2;
                        // Each block is 14 columns wide (column to column + 13), plus one empty
                        // separator column. In the first band, pile k therefore starts at column
                        // 15k, for example pile 3 (k = 2) at column 30.
                        column += 15;
                    }
                }

                // The workbook is written and closed once all load-case sheets are filled. Nothing
                // is on disk for this variant until write runs.
                workbook2.write();
                workbook2.close();
            } else {
                return;
            }
        }
        // }}}
    }
}
