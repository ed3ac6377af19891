/*
 * Draws a labelled text block: the name in bold followed by " : ", then one or more value lines in
 * plain type, stacked 12 pixels apart and aligned to the right of the name. The two-argument
 * constructor splits the value into lines on the "§" character, and stores "N/A" when the value is
 * null or blank. The single-argument constructor leaves the list empty, so only the name is drawn.
 * Widths are measured during the first call to dessineBloc and cached in the two -1 fields.
 * getWidth therefore returns -1 until the block has been drawn once, while getHeight depends only
 * on the number of lines.
 */
package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.StringTokenizer;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

public class TextBlock extends AbstractBlock {
	
	/**
	 * strings associées
	 */
	private final List2<String> strings;
	
	/**
	 * nombre de pixels nécessaires pour afficher le nom
	 */
	private int _nbPixelsNom = -1;

	/**
	 * Total width in pixels: the name width plus the widest value line, or the name width alone
	 * when there are no lines; -1 until the first draw measures it.
	 */
	private int _tailleTotale = -1;

	public TextBlock(final String nom) {
		super(nom);
		this.strings = new SmartList<String>();
	}

	public TextBlock(final String nom, String valeur) {
		super(nom);
		this.strings = new SmartList<String>();
		// A value made only of spaces counts as empty and becomes "N/A".
		if (valeur!=null && !valeur.trim().isEmpty()) {
			valeur = Tools.convertToPretty(valeur);
			if(valeur.contains("§")){
				// StringTokenizer drops empty tokens, so "a§§b" gives two lines, "a" and "b", and
				// a value made only of "§" gives no lines at all, which leads to the name-only
				// drawing branch.
				StringTokenizer tokens = new StringTokenizer(valeur, "§");
				while (tokens.hasMoreTokens()){
					this.strings.add(tokens.nextToken());
				}
			}
			else this.strings.add(valeur);
		}
		else this.strings.add("N/A");
	}

	@Override
	public synchronized void dessineBloc(final Graphics2D g2d) {
		if (_selected) {
			g2d.setColor(GUIConstants.VERT_FOXTA);
			g2d.fillRect(_x, _y, getWidth(), getHeight() + 2);
			g2d.setColor(Color.BLACK);

		}
		
		AbsoluteFontShape titleFontShape;
		
		// Reached for the single-argument constructor, or for a value made only of separators; the
		// name is drawn without " : ".
		if(this.strings.isEmpty()){
			String ch = name;
			g2d.setFont(PrintConstants.ARIAL_GRAS_10);
			titleFontShape = new AbsoluteFontShape(ch, _x, _y + 12, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,g2d);
			g2d.fill(titleFontShape);

			if (_nbPixelsNom == -1) {
				_nbPixelsNom = titleFontShape.getIntegerDimensions().width;
			}
			if (_tailleTotale == -1) {
				_tailleTotale = _nbPixelsNom;
			}
			
		}else{
			
			String ch = name + " : ";
			g2d.setFont(PrintConstants.ARIAL_GRAS_10);
			titleFontShape = new AbsoluteFontShape(ch, _x, _y + 12, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,g2d);
			g2d.fill(titleFontShape);

			// draw value
			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			// The name width is measured including the " : " suffix, so value lines start just
			// after the colon and space.
			if (_nbPixelsNom == -1) {
				_nbPixelsNom = titleFontShape.getIntegerDimensions().width;
			}
			
			AbsoluteFontShape[] valuesFontShapes = new AbsoluteFontShape[this.strings.size()];
			int i;
			for(i=0;i<valuesFontShapes.length;i++){
				// Line i is drawn at _y + 12 + i*12, so the third line (i = 2) sits at _y + 36,
				// matching getHeight's 12 pixels per line.
				valuesFontShapes[i] = new AbsoluteFontShape(this.strings.get(i), _x + _nbPixelsNom, _y + 12+i*12, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED,g2d);
			}
			
			if (_tailleTotale == -1) {
				int tailleMax = _nbPixelsNom + valuesFontShapes[0].getIntegerDimensions().width;
				for(i=1;i<this.strings.size();i++){
					if (_tailleTotale == -1) {
						int tailleCourante = _nbPixelsNom + valuesFontShapes[i].getIntegerDimensions().width;
						if(tailleCourante > tailleMax) tailleMax = tailleCourante;
					}
				}
				_tailleTotale = tailleMax;
			}
			
			for(i=0;i<valuesFontShapes.length;i++){
				g2d.fill(valuesFontShapes[i]);
			}
		}

	}

	@Override
	public int getHeight() {
		// Math.max keeps the height at 12 for a block with no value lines, which still draws its
		// name on one line.
		return 12*Math.max(this.strings.size(), 1);
	}

	@Override
	public int getWidth() {
		return _tailleTotale;
	}


}
