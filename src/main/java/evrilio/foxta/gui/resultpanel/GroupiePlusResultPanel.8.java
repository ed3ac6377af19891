package evrilio.foxta.gui.resultpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.function.IntFunction;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.SKFDecoder;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant>
{
	/*
	 * Draws the tangent global stiffness matrix with its load vector, then the secant
	 * global stiffness matrix, each with its labels and colour legend.
	 */
	public static void drawGlobalStiffnessMatrix(Graphics2D g, SKFDecoder decoder, int extLoadNumber, IntFunction<GP01Decoder.LoadResult> getAdjacentLoadResult) {
		// These hints are set on the caller's Graphics2D and remain after the method returns.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
						
		// Kt, Ks and F0 are read as 6 by 6 and length 6. Smaller arrays throw
		// ArrayIndexOutOfBoundsException.
		SKFDecoder.LoadResult  lr = decoder.getLoadResult(extLoadNumber);
        String[][] ktStrings = new String[6][6];
        String[]     fStrings = new String[6];
        double[][]       Kt = lr.getKt();
        double[]    F0Vector = lr.getF0AsVector();
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                // A value the formatter rejects is shown as "#" so the rest of the matrix is still
                // drawn.
                String s = "";
                try {
                	s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(Kt[i][j]); 
                } catch (java.text.ParseException e) { s += "#"; }
                ktStrings[i][j] = s;
               }	
            String s = "";
            try {
            	s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(F0Vector[i]);
            } catch (ParseException e) { s += "#"; }
            fStrings[i] = s;
        } 
        int[][] ktWidth  = new int[6][6];
        int[]	 fWidth  = new int[6];
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                // Widths are measured with the caller's font. The bold title font is set only
                // afterwards and then restored, so cell text is drawn in the font it was measured
                // in. Measuring after the font change would misalign the columns.
                ktWidth[i][j] = (int) Math.ceil(Tools.getStringWidth(ktStrings[i][j], g.getFont(), g.getFontRenderContext()));
            }	
            fWidth[i]  = (int) Math.ceil(Tools.getStringWidth(fStrings[i], g.getFont(), g.getFontRenderContext()));
         } 
        // Each entry becomes the widest string in its column, so all rows share the same column
        // width.
        int[] ktake = { 0, 0, 0, 0, 0, 0 }; 
        int    fake = 0;
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                if (ktWidth[i][j] > ktake[j]) ktake[j] = ktWidth[i][j];
               }	
           if (fWidth[i] > fake) fake = fWidth[i];
        } 
		int xMatrix = 30;
        int yMatrix =  60;      
        Font backupFont = g.getFont();
        g.setFont(g.getFont().deriveFont(Font.BOLD, 15));
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("titre_matrice_raideurs_globales_tangentes"), xMatrix - 2, yMatrix - 30);
        g.setFont(backupFont);
        int posx = xMatrix;

        g.drawString("uX", posx + ktake[0] / 2 - 2, yMatrix);
        posx += ktake[0] + 7;

        g.drawString("rY", posx + ktake[1] / 2 - 2, yMatrix);
        posx += ktake[1] + 7;
         
        g.drawString("uY", posx + ktake[2] / 2 - 2, yMatrix);
        posx += ktake[2] + 7;
         
        g.drawString("rX", posx + ktake[3] / 2 - 2, yMatrix);
        posx += ktake[3] + 7;
         
        g.drawString("uZ", posx + ktake[4] / 2 - 2, yMatrix);
        posx += ktake[4] + 7;
         
        g.drawString("rZ", posx + ktake[5] / 2 - 2, yMatrix);
        posx += ktake[5] + 7;
      	    
        // Row labels sit on the same baselines as cell text (25 + i * 25), in the same degree
        // order as the column headers. That order must match the order of Kt rows and columns.
        g.drawString("uX", 8, 25 + yMatrix);
        g.drawString("rY", 8, 50 + yMatrix);
        g.drawString("uY", 8, 75 + yMatrix);
        g.drawString("rX", 8, 100 + yMatrix);
        g.drawString("uZ", 8, 125 + yMatrix);
        g.drawString("rZ", 8, 150 + yMatrix);
        
        // Each force or moment label is on the row of its matching displacement or rotation.
        g.drawString("TₒX", posx + 25 - 2, 25 + yMatrix);
        g.drawString("MₒY", posx + 25 - 2, 50 + yMatrix);
        g.drawString("TₒY", posx + 25 - 2, 75 + yMatrix);
        g.drawString("MₒX", posx + 25 - 2, 100 + yMatrix);
        g.drawString("TₒZ", posx + 25 - 2, 125 + yMatrix);
        g.drawString("MₒZ", posx + 25 - 2, 150 + yMatrix);

        RoundRectangle2D cell;
        for (int i = 0; i < 6; i++) {
        	posx = xMatrix;
            for(int j = 0; j < 6; j++) {
                cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, ktake[j] + 5, 23, 5, 5);
                     // The checkerboard uses 1-based indices: colour 1 when row and column are
                     // both even, colour 2 when both are odd, and colour 3 otherwise. The legend
                     // below pairs each colour with its label, so the two must change together.
                     if ((  (i + 1) % 2 == 0) && ((j + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);       
                else if ((  (i + 1) % 2 == 1) && ((j + 1) % 2 == 1)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2); 
                else 												 g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);       
                g.fill(cell);
                g.setColor(Color.BLACK);      

                // Numbers are right-aligned inside their cell. For a column 40 wide and a string
                // 30 wide, text starts at posx + 13 and ends at posx + 43, inside the cell
                // spanning posx to posx + 45.
                g.drawString(ktStrings[i][j], posx + 5 + (ktake[j] - ktWidth[i][j]) - 2, 25 + i * 25 + yMatrix);
                // The step is 2 pixels wider than the cell (ktake[j] + 5), which leaves a gap
                // between cells. The header loop above uses the same step so the labels stay over
                // their columns.
                posx += ktake[j] + 7;
            }          
            // This leaves a 50-pixel gap between matrix and vector. The force labels drawn at posx
            // + 23 after the header loop fall inside this gap, because both loops end at the same
            // posx.
            posx += 50;
            cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, fake + 5, 23, 5, 5);      
            // Vector cells alternate colour by row only: colour 1 on even 1-based rows.
            if ((  (i + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);       
            else 					  g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);       
            g.fill(cell);
            g.setColor(Color.BLACK); 

            g.drawString(fStrings[i], posx + 5 + (fake - fWidth[i]) - 2, 25 + i * 25 + yMatrix);
        }
        cell = new RoundRectangle2D.Double(5 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_matrice_2"), 35 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(5 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_1"), 35 + xMatrix - 2, 225 + yMatrix);
        
        cell = new RoundRectangle2D.Double(5 + xMatrix, 240 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_3"), 35 + xMatrix - 2, 255 + yMatrix);
     
        // The vector legend sits 400 pixels right of the matrix legend, on the same rows.
        cell = new RoundRectangle2D.Double(405 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_vecteur_2"), 435 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(405 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_vecteur_1"), 435 + xMatrix - 2, 225 + yMatrix);
       
        xMatrix = 30;
        // The second block starts 340 pixels lower, below the first block's legend, which ends
        // near y = 320.
        yMatrix = 400;

        String[][] ksStrings = new String[6][6];
        // The secant matrix also needs the neighbouring load results, supplied by the caller's
        // callback. It is drawn without a load vector or force labels.
        double[][]       Ks = lr.getKs(getAdjacentLoadResult);
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                String s = "";
                try {s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(Ks[i][j]); }
                catch (java.text.ParseException e) {s += "#";}
                ksStrings[i][j] = s;
            }	
        } 
        int[][] ksWidth = new int[6][6];
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                ksWidth[i][j] = (int) Math.ceil(Tools.getStringWidth(ksStrings[i][j], g.getFont(), g.getFontRenderContext()));
            }	
         } 
        int[] ksake = { 0, 0, 0, 0, 0, 0 }; 
        for (int i = 0; i < 6; i++) { 
            for (int j = 0; j < 6; j++) {
                if (ksWidth[i][j] > ksake[j]) ksake[j] = ksWidth[i][j];
            }
        }
         
        backupFont = g.getFont();
        g.setFont(g.getFont().deriveFont(Font.BOLD, 15));
        g.setColor(Color.BLACK);
        g.drawString(Resource.getLabel("titre_matrice_raideurs_globales_secantes"), xMatrix - 2, yMatrix - 30);
        g.setFont(backupFont);
       
        posx = xMatrix;
	      
        g.drawString("uX", posx + ksake[0] / 2 - 2, yMatrix);
        posx += ksake[0] + 7;

        g.drawString("rY", posx + ksake[1] / 2 - 2, yMatrix);
        posx += ksake[1] + 7;
         
        g.drawString("uY", posx + ksake[2] / 2 - 2, yMatrix);
        posx += ksake[2] + 7;
         
        g.drawString("rX", posx + ksake[3] / 2 - 2, yMatrix);
        posx += ksake[3] + 7;
         
        g.drawString("uZ", posx + ksake[4] / 2 - 2, yMatrix);
        posx += ksake[4] + 7;
         
        g.drawString("rZ", posx + ksake[5] / 2 - 2, yMatrix);
        posx += ksake[5] + 7;
        
        g.drawString("uX", 8, 25 + yMatrix);
        g.drawString("rY", 8, 50 + yMatrix);
        g.drawString("uY", 8, 75 + yMatrix);
        g.drawString("rX", 8, 100 + yMatrix);
        g.drawString("uZ", 8, 125 + yMatrix);
        g.drawString("rZ", 8, 150 + yMatrix);

        for (int i = 0; i < 6; i++) {
        	posx = xMatrix;
            for (int j = 0; j < 6; j++) {
                cell = new RoundRectangle2D.Double(posx, i * 25 + 10 + yMatrix, ksake[j] + 5, 23, 5, 5);
                     if ((  (i + 1) % 2 == 0) && ((j + 1) % 2 == 0)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);       
                else if ((  (i + 1) % 2 == 1) && ((j + 1) % 2 == 1)) g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2); 
                else 												 g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);    
                g.fill(cell);
                g.setColor(Color.BLACK); 

                g.drawString(ksStrings[i][j], posx + 5 + (ksake[j] - ksWidth[i][j]) - 2, 25 + i * 25 + yMatrix);
             	posx += ksake[j] + 7;
            } 
        }
        cell = new RoundRectangle2D.Double(5 + xMatrix, 180 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g.fill(cell);
        g.setColor(Color.BLACK);

        g.drawString(Resource.getLabel("legende_matrice_2"), 35 + xMatrix - 2, 195 + yMatrix);
		
        cell = new RoundRectangle2D.Double(5 + xMatrix, 210 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_1"), 35 + xMatrix - 2, 225 + yMatrix);
        
        cell = new RoundRectangle2D.Double(5 + xMatrix, 240 + yMatrix, 20, 20, 5, 5);
        g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g.fill(cell);
        g.setColor(Color.BLACK); 
        
        g.drawString(Resource.getLabel("legende_matrice_3"), 35 + xMatrix - 2, 255 + yMatrix);
	}
}
