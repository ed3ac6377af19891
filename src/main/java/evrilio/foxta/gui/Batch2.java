/*
 * Builds an Excel workbook with the jxl library from the module's variants. For each variant it
 * makes a uniquely named sheet and gets the result decoders from the variant's result manager. It
 * then lays the decoded tables side by side, each in its own column block, separated from the next
 * by one empty column. Every table starts on the same row below a two-row header. The workbook is
 * written and closed only after the loop, so an exception thrown inside the loop skips both calls.
 */
package evrilio.foxta.gui;

import java.io.File;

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
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.ElementResult;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.task.KernelTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.task.WriteInputFileTask;

/**
 * Exports the results of every variant to batch2.xls, one sheet per variant.
 */
public class Batch2 {
    /**
     * Source of the variants, read by index in execute; its variant count sizes the name list and
     * bounds the loop.
     */
    private final Tasplaq module;

    public Batch2(Tasplaq module) {
        this.module = module;
    }

    /**
     * Writes batch2.xls in the working directory, replacing an existing copy, and returns without
     * writing if an old file cannot be removed. Exceptions from jxl or file I/O reach the caller.
     * A failure while preparing one variant's results only skips that variant.
     */
    public void execute() throws Exception {
        // Index columns use a number format built from the GUI integer formatter's pattern; all
        // other numeric cells get jxl's default format.
        CellFormat integerCellFormat = new WritableCellFormat(
                new NumberFormat(GUIFactory.INTEGER_FORMATTER.getPattern()));

        File excelFile = new File("batch2.xls");
        // delete() returns false both when there is no file and when removal fails. Checking
        // exists() afterwards tells the two apart: a missing file lets the export go on, and a
        // file that could not be deleted ends it.
        if (!excelFile.delete() && excelFile.exists())
            return;

        WritableWorkbook workbook = Workbook.createWorkbook(excelFile);
        // Names already given to sheets, used to keep each new sheet name unique.
        List2<String> sheetNames = new SmartList(module.getVariantCount());

        for (int i = 0; i < module.getVariantCount(); i++) {
            TasplaqVariant variant = module.getVariantAt(i);
            // Excel rejects : \ / ? * [ ] in sheet names, so these characters and & become
            // underscores; for example, an identifier A/B gives A_B.
            String sheetName = variant.getIdentifier()
                    .replace("&", "_").replace(":", "_").replace("/", "_")
                    .replace("\\", "_").replace("?", "_").replace("*", "_")
                    .replace("[", "_").replace("]", "_");
            // An identifier that is empty after replacement still needs a sheet name, so a single
            // underscore is used.
            if (sheetName.isEmpty())
                sheetName = "_";
            // Collisions get underscores appended until the name is unseen. If A/B and A:B both
            // map to A_B, the second sheet becomes A_B_ and a third such variant A_B__.
            while (sheetNames.contains(sheetName))
                sheetName += "_";
            sheetNames.add(sheetName);
            // The sheet goes at position i, so sheet order follows variant order. It is created
            // before results are fetched, so a skipped variant still leaves its empty sheet.
            WritableSheet sheet = workbook.createSheet(sheetName, i);

            RES02Decoder res02Decoder;
            RES03Decoder res03Decoder;
            RES04Decoder res04Decoder;
            RES05Decoder res05Decoder;
            RES07Decoder res07Decoder;
            RES08Decoder res08Decoder;
            try {
                // The dialog is given a WriteInputFileTask and a KernelTask for this variant
                // before any decoders are read. The decoders then come from the variant's result
                // manager, one per result type.
                new TaskDialog(EndMode.ALWAYS_CLOSE, new WriteInputFileTask(variant, true), new KernelTask(variant));
                DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
                res02Decoder = decoders.getDecoder(RES02Decoder.class);
                res03Decoder = decoders.getDecoder(RES03Decoder.class);
                res04Decoder = decoders.getDecoder(RES04Decoder.class);
                res05Decoder = decoders.getDecoder(RES05Decoder.class);
                res07Decoder = decoders.getDecoder(RES07Decoder.class);
                res08Decoder = decoders.getDecoder(RES08Decoder.class);
            } catch (Exception e) {
                // Any exception while preparing the tasks or getting decoders moves on to the next
                // variant without writing rows; that variant's sheet stays in the workbook.
                continue;
            }

            // Row 0 holds the variant number, which is 1-based, so the first variant shows 1; row
            // 1 holds the headers of all eight blocks.
            int rowIndex = 0;
            sheet.addCell(new Label(0, rowIndex, "Numéro de la variante :"));
            sheet.addCell(new Number(1, rowIndex, i + 1, integerCellFormat));

            rowIndex++;
            // Blocks start at columns 0, 8, 14, 21, 27, 34, 39 and 46, which leaves columns 7, 13,
            // 20, 26, 33, 38 and 45 empty as separators. Each label must line up with the data
            // column written below it.
            sheet.addCell(new Label(0, rowIndex, "N°"));
            sheet.addCell(new Label(1, rowIndex, "X"));
            sheet.addCell(new Label(2, rowIndex, "Y"));
            sheet.addCell(new Label(3, rowIndex, "F"));
            sheet.addCell(new Label(4, rowIndex, "Rx"));
            sheet.addCell(new Label(5, rowIndex, "Ry"));
            sheet.addCell(new Label(6, rowIndex, "T"));
            sheet.addCell(new Label(8, rowIndex, "N°"));
            sheet.addCell(new Label(9, rowIndex, "X"));
            sheet.addCell(new Label(10, rowIndex, "Y"));
            sheet.addCell(new Label(11, rowIndex, "Z"));
            sheet.addCell(new Label(12, rowIndex, "T"));
            sheet.addCell(new Label(14, rowIndex, "N°"));
            sheet.addCell(new Label(15, rowIndex, "X"));
            sheet.addCell(new Label(16, rowIndex, "Y"));
            sheet.addCell(new Label(17, rowIndex, "Mx"));
            sheet.addCell(new Label(18, rowIndex, "My"));
            sheet.addCell(new Label(19, rowIndex, "Mxy"));
            sheet.addCell(new Label(21, rowIndex, "N°"));
            sheet.addCell(new Label(22, rowIndex, "Xcg"));
            sheet.addCell(new Label(23, rowIndex, "Ycg"));
            sheet.addCell(new Label(24, rowIndex, "Tx"));
            sheet.addCell(new Label(25, rowIndex, "Ty"));
            sheet.addCell(new Label(27, rowIndex, "N°"));
            sheet.addCell(new Label(28, rowIndex, "X"));
            sheet.addCell(new Label(29, rowIndex, "Y"));
            sheet.addCell(new Label(30, rowIndex, "Rsol"));
            sheet.addCell(new Label(31, rowIndex, "ks"));
            sheet.addCell(new Label(32, rowIndex, "Sn"));
            sheet.addCell(new Label(34, rowIndex, "N°"));
            sheet.addCell(new Label(35, rowIndex, "X"));
            sheet.addCell(new Label(36, rowIndex, "Y"));
            sheet.addCell(new Label(37, rowIndex, "Qress"));
            sheet.addCell(new Label(39, rowIndex, "N°"));
            sheet.addCell(new Label(40, rowIndex, "Rkzs"));
            sheet.addCell(new Label(41, rowIndex, "Rkzl1"));
            sheet.addCell(new Label(42, rowIndex, "Rkzl2"));
            sheet.addCell(new Label(43, rowIndex, "Rkzl3"));
            sheet.addCell(new Label(44, rowIndex, "Rkzl4"));
            sheet.addCell(new Label(46, rowIndex, "N°"));
            sheet.addCell(new Label(47, rowIndex, "Rkz"));
            sheet.addCell(new Label(48, rowIndex, "Mcx"));
            sheet.addCell(new Label(49, rowIndex, "Mcy"));
            rowIndex++;

            // Data starts at row 2. Every block resets rowIndex to this value so the tables share
            // a top row, and each table runs as long as its own result count.
            int startRowIndex = rowIndex;
            // RES02 node results: the F, Rx, Ry and T columns receive getW, getThetaX, getThetaY
            // and getYsol. The first column is a 1-based running index, not a number read from the
            // results.
            for (int j = 0; j < res02Decoder.getNodeResultCount(); j++) {
                RES02Decoder.NodeResult nodeResult = res02Decoder.getNodeResult(j);
                sheet.addCell(new Number(0, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(1, rowIndex, nodeResult.getX()));
                sheet.addCell(new Number(2, rowIndex, nodeResult.getY()));
                sheet.addCell(new Number(3, rowIndex, nodeResult.getW()));
                sheet.addCell(new Number(4, rowIndex, nodeResult.getThetaX()));
                sheet.addCell(new Number(5, rowIndex, nodeResult.getThetaY()));
                sheet.addCell(new Number(6, rowIndex, nodeResult.getYsol()));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            // RES08 point results fill the block at columns 8 to 12.
            for (int j = 0; j < res08Decoder.getPointResultCount(); j++) {
                RES08Decoder.PointResult pointResult = res08Decoder.getPointResult(j);
                sheet.addCell(new Number(8, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(9, rowIndex, pointResult.getX()));
                sheet.addCell(new Number(10, rowIndex, pointResult.getY()));
                sheet.addCell(new Number(11, rowIndex, pointResult.getZ()));
                sheet.addCell(new Number(12, rowIndex, pointResult.getT()));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            for (int j = 0; j < res03Decoder.getElementResultCount(); j++) {
                RES03Decoder.ElementResult elementResult = res03Decoder.getElementResult(j);
                sheet.addCell(new Number(14, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(15, rowIndex, elementResult.getX()));
                sheet.addCell(new Number(16, rowIndex, elementResult.getY()));
                sheet.addCell(new Number(17, rowIndex, elementResult.getMx()));
                sheet.addCell(new Number(18, rowIndex, elementResult.getMy()));
                sheet.addCell(new Number(19, rowIndex, elementResult.getMxy()));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            for (int j = 0; j < res04Decoder.getElementResultCount(); j++) {
                RES04Decoder.ElementResult elementResult = res04Decoder.getElementResult(j);
                sheet.addCell(new Number(21, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(22, rowIndex, elementResult.getX()));
                sheet.addCell(new Number(23, rowIndex, elementResult.getY()));
                sheet.addCell(new Number(24, rowIndex, elementResult.getTx()));
                sheet.addCell(new Number(25, rowIndex, elementResult.getTy()));
                rowIndex++;
            }

            // The same RES02 node results appear again at column 27, this time with getRsol, getKs
            // and getSn.
            rowIndex = startRowIndex;
            for (int j = 0; j < res02Decoder.getNodeResultCount(); j++) {
                RES02Decoder.NodeResult nodeResult = res02Decoder.getNodeResult(j);
                sheet.addCell(new Number(27, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(28, rowIndex, nodeResult.getX()));
                sheet.addCell(new Number(29, rowIndex, nodeResult.getY()));
                sheet.addCell(new Number(30, rowIndex, nodeResult.getRsol()));
                sheet.addCell(new Number(31, rowIndex, nodeResult.getKs()));
                sheet.addCell(new Number(32, rowIndex, nodeResult.getSn()));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            // RES05 results are flattened to one row per element and rank, using the first
            // element's rank count for every element. With no elements, factor stays 0, the loop
            // bound 0 * 0 ends the loop at once, and no division by zero occurs.
            int factor = 0;
            if (res05Decoder.getElementResultCount() > 0)
                factor = res05Decoder.getElementResult(0).getRankCount();
            for (int j = 0; j < res05Decoder.getElementResultCount() * factor; j++) {
                // Row j maps to element j / factor and 1-based rank j % factor + 1. With 4 ranks,
                // j = 5 gives element 1, rank 2, and the index column shows 6.
                ElementResult elementResult =
                        res05Decoder.getElementResult(j / factor);
                sheet.addCell(new Number(34, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(35, rowIndex,
                        elementResult.getX(j % factor + 1)));
                sheet.addCell(new Number(36, rowIndex,
                        elementResult.getY(j % factor + 1)));
                sheet.addCell(new Number(37, rowIndex,
                        elementResult.getValue(j % factor + 1)));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            // RES07 element results fill columns 39 to 44, and RES07 node results fill the last
            // block, where the Mcx and Mcy headers sit over getRcx and getRcy.
            for (int j = 0; j < res07Decoder.getElementResultCount(); j++) {
                RES07Decoder.ElementResult elementResult = res07Decoder.getElementResult(j);
                sheet.addCell(new Number(39, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(40, rowIndex, elementResult.getRkzs()));
                sheet.addCell(new Number(41, rowIndex, elementResult.getRkzl1()));
                sheet.addCell(new Number(42, rowIndex, elementResult.getRkzl2()));
                sheet.addCell(new Number(43, rowIndex, elementResult.getRkzl3()));
                sheet.addCell(new Number(44, rowIndex, elementResult.getRkzl4()));
                rowIndex++;
            }

            rowIndex = startRowIndex;
            for (int j = 0; j < res07Decoder.getNodeResultCount(); j++) {
                RES07Decoder.NodeResult nodeResult = res07Decoder.getNodeResult(j);
                sheet.addCell(new Number(46, rowIndex, j + 1, integerCellFormat));
                sheet.addCell(new Number(47, rowIndex, nodeResult.getRkz()));
                sheet.addCell(new Number(48, rowIndex, nodeResult.getRcx()));
                sheet.addCell(new Number(49, rowIndex, nodeResult.getRcy()));
                rowIndex++;
            }
        }

        // Cells reach batch2.xls only through write(); close() then releases the workbook.
        workbook.write();
        workbook.close();
    }
}
