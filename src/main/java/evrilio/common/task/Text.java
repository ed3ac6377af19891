package evrilio.common.task;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import evrilio.common.Dimension2D;
import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Texte est permettant de publier des textes simple et long (ne dépassant pas 510 pixels par ligne).
 */
public class Text implements Content {
	protected final String text;
	protected final Style style;
	
	private Dimension dimensions;
	/**
	 * Guards the lazily computed dimensions so concurrent callers measure the text only once.
	 */
	private final Object lockObject;
	
	/**
	 * Crée un texte
	 */
	public Text(String text, Style style) {
		this.text = text;
		this.style = style;

		this.dimensions = null;
		this.lockObject = new Object();
	}
	/**
	 * Récupère le texte entier
	 */
	public String getText() {
		return this.text;
	}
	public Style getStyle() {
		return this.style;
	}
	
	@Override
	public Dimension getDimensions() {
		synchronized(this.lockObject) {
			// Dimensions are computed on first request and cached, since text and style are final;
			// measuring uses a fixed render context, not the Graphics2D that paints.
			if(this.dimensions == null) {
				Dimension2D dim = new AnalysisResult(this.getTotalText(), this.style).getTotalDimensions();
				// Fractional sizes are rounded up, so a width of 120.2 becomes 121 and the
				// reserved box is never smaller than the drawn text.
				this.dimensions = new Dimension((int)Math.ceil(dim.getWidth()), (int)Math.ceil(dim.getHeight()));
			}
			return this.dimensions;
		}
	}
	
	/**
	 * Récupère le "texte total" du texte, à savoir le texte effectivement affiché
	 */
	protected String getTotalText() {
		return this.getText();
	}
	
	@Override
	public void paint(Graphics2D g2d, Point cursor) {
		// Importation des paramètres du style
		g2d.setFont(Text.getEquivalentFont(this.style));
		g2d.setColor(StyleConstants.getForeground(this.style));
		g2d.setStroke(new BasicStroke());

		// Analyse du texte
		AnalysisResult analysisResult = new AnalysisResult(this.getTotalText(), this.style);
		// A single fragment is drawn at the total height, which for one fragment equals its own
		// height.
		if(analysisResult.isSimpleFragment()) {
			g2d.drawString(analysisResult.getSimpleFragment(),
				cursor.x + .5f, 
				(float)cursor.y + (float)analysisResult.getTotalDimensions().getHeight() + .5f);
			if(StyleConstants.isUnderline(this.style))
				g2d.draw(new Line2D.Double(cursor.x, cursor.y + analysisResult.getTotalDimensions().getHeight() + 3.5,
					cursor.x + analysisResult.getTotalDimensions().getWidth(), cursor.y + analysisResult.getTotalDimensions().getHeight() + 3.5));
		} else {
			double offsetY = 0.0;
			for(int i = 0; i < analysisResult.getFragmentCount(); ++i) {
				g2d.drawString(analysisResult.getFragment(i),
					cursor.x + .5f,
					(float)cursor.y + (float)analysisResult.getDimensions(i).getHeight() + .5f + (float)offsetY);

				if(StyleConstants.isUnderline(this.style))
					g2d.draw(new Line2D.Double(cursor.x, cursor.y + analysisResult.getDimensions(i).getHeight() + 3.5 + offsetY,
						cursor.x + analysisResult.getTotalDimensions().getWidth(), cursor.y + analysisResult.getDimensions(i).getHeight() + 3.5 + offsetY));
				
				// Each line advances by its own height plus a 9-pixel gap, the same gap
				// AnalysisResult adds to the total height.
				offsetY += analysisResult.getDimensions(i).getHeight() + 9.0;
			}
		}
	}
	/**
	 * Comme son nom l'indique, récupère la police équivalent au style (même, taille, etc.).
	 */
	protected static Font getEquivalentFont(Style style) {
		int fontStyle;
		if(StyleConstants.isBold(style)) {
			if(StyleConstants.isItalic(style))
				fontStyle = Font.BOLD | Font.ITALIC;
			else
				fontStyle = Font.BOLD;
		} else {
			if(StyleConstants.isItalic(style))
				fontStyle = Font.ITALIC;
			else
				fontStyle = Font.PLAIN;
		}
		return new Font(StyleConstants.getFontFamily(style), fontStyle, StyleConstants.getFontSize(style));
	}
	/**
	 * Récupère, triés, les indices où le texte peut être coupé : les espaces, les traits d'union entre deux lettres ou
	 * chiffres, et la fin du texte
	 */
	private static int[] getPotentialCutIndices(String trimmedString) {
		List2<Integer> list = new SmartList<>();
		int index = -1;
		do {
			index = trimmedString.indexOf(" ", index + 1);
			if(index > -1) list.add(index);
		} while(index > -1);
		for(int i = 1; i < (trimmedString.length() - 1); i++) {
			if(trimmedString.charAt(i) == '-') {
				if(Character.isLetterOrDigit(trimmedString.charAt(i - 1)) && Character.isLetterOrDigit(trimmedString.charAt(i + 1)))
					list.add(i);
			}
		}
		list.add(trimmedString.length());
		// Spaces and hyphens are gathered in two passes, so sorting is needed for the ascending
		// order the wrapping loop relies on.
		Collections.sort(list);
		int[] array = new int[list.size()];
		for(int i = 0; i < array.length; ++i) array[i] = list.get(i);
		return array;
	}
	/**
	 * Analyse le texte et le casse en fragments assez petits pour pouvoir l'afficher sur la carte. Il détermine
	 * également les tailles des fragments.
	 */
	protected static class AnalysisResult {
		
		/**
		 * Chaque fragment rentrant complètement dans le canvas
		 */
		private final String[] fragments;
		/**
		 * La dimension de chaque fragment
		 */
		private final Dimension2D[] dimensions;
		/**
		 * La dimension totale
		 */
		private final Dimension2D totalDimensions;
		
		private static final double MAX_TEXT_WIDTH = 510;
		private static final FontRenderContext STANDARD_FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);
		
		protected AnalysisResult(String text, Style style) {
			this(text, MAX_TEXT_WIDTH, style);
		}

		/**
		 * Breaks text into lines no wider than limit; a single word wider than the limit still
		 * ends up as its own overlong line.
		 */
		protected AnalysisResult(String text, double limit, Style style) {
			Font equivalentFont = Text.getEquivalentFont(style);
			Rectangle2D totalBounds = equivalentFont.getStringBounds(text, STANDARD_FONT_RENDER_CONTEXT);
			// Text that fits is kept whole, and its bounds serve as both the fragment and the
			// total dimensions.
			if(totalBounds.getWidth() <= limit) {
				this.fragments = new String[] { text };
				
				Dimension2D d = new Dimension2D(totalBounds.getWidth(), totalBounds.getHeight());
				this.dimensions = new Dimension2D[] { d };
				this.totalDimensions = d;
				return;
			}

			int [] cutIndices = getPotentialCutIndices(text);
			List2<String> frags = new SmartList<>();
			nextFragment:
			while(!text.isEmpty()) {
				// i = 1 car la coupe se fait au plus tard à l'indice précédent
				int i;
				for(i = 1; i < cutIndices.length; ++i) {
					// The end-of-text index is treated like a space so that charAt never reads
					// past the end.
					char c = (cutIndices[i] >= text.length()) ? ' ' : text.charAt(cutIndices[i]);
					// A hyphen cut keeps the hyphen on the current line; a space cut drops the
					// space.
					String subText = text.substring(0, (c == '-') ? cutIndices[i] + 1 : cutIndices[i]);

					Rectangle2D bounds = equivalentFont.getStringBounds(subText, STANDARD_FONT_RENDER_CONTEXT);
					if(bounds.getWidth() > limit) {
						// ici, le texte est trop long : on coupe à l'indice précédent,
						// puis on redéfinit le texte restant et on cherche de nouveaux indices
						char c2 = text.charAt(cutIndices[i - 1]);
						String subText2 = text.substring(0, (c2 == '-') ? cutIndices[i - 1] + 1 : cutIndices[i - 1]);
						
						// Construction du fragment
						frags.add(subText2);
						// The character at the cut (space or hyphen) is skipped, and cut indices
						// are recomputed because they are relative to the remaining text.
						text = text.substring(cutIndices[i - 1] + 1);
						cutIndices = getPotentialCutIndices(text);
						continue nextFragment;
					}
				}
				// Reaching the end of the loop means the whole remainder fits on one final line.
				if(i == cutIndices.length) {
					// toujours là ? il n'est alors pas nécessaire de continuer
					frags.add(text);
					text = "";
				}
			}
			this.fragments = new String[frags.size()];
			this.dimensions = new Dimension2D[this.fragments.length];
			// Total width is the widest line; total height is the sum of line heights plus 9
			// between each pair, e.g. two 15-pixel lines give 39.
			this.totalDimensions = new Dimension2D();
			for(int i = 0; i < this.fragments.length; ++i) {
				this.fragments[i] = frags.get(i);
				Rectangle2D bounds = equivalentFont.getStringBounds(this.fragments[i], STANDARD_FONT_RENDER_CONTEXT);
				this.dimensions[i] = new Dimension2D(bounds.getWidth(), bounds.getHeight());
				// On complète la dimension totale, en faisant de la sorte, on est sûr d'avoir la même
				// que c'était un simple fragment ou non.
				if(this.dimensions[i].getWidth() > this.totalDimensions.getWidth()) this.totalDimensions.setSize(this.dimensions[i].getWidth(), this.totalDimensions.getHeight());
				this.totalDimensions.setSize(this.totalDimensions.getWidth(), this.totalDimensions.getHeight() + this.dimensions[i].getHeight());
				if(i > 0) {
					// On ajoute l'espace entre deux lignes.
					this.totalDimensions.setSize(this.totalDimensions.getWidth(), this.totalDimensions.getHeight() + 9.0);
				}
			}
		}
		
		/**
		 * Indique si le contenu peut être affiché d'une seule traite (i.e. est un fragment simple) sans nécessité de continuer à la ligne.
		 * En pratique, cela indique si une simple dessinée <i>drawString</i> suffit à afficher le texte.
		 */
		protected boolean isSimpleFragment() {
			return this.fragments.length == 1;
		}
		/**
		 * Si c'est un fragment simple, récupère le fragment à afficher
		 */
		protected String getSimpleFragment() {
			return this.fragments[0];
		}
		/**
		 * Si c'est un fragment simple, récupère ses dimensions
		 */
		protected Dimension2D getSimpleFragmentDimensions() {
			return this.dimensions[0];
		}
		/**
		 * Récupère le nombre de fragment à afficher
		 */
		protected int getFragmentCount() {
			return this.fragments.length;
		}
		/**
		 * Récupère un fragment
		 */
		protected String getFragment(int index) {
			return this.fragments[index];
		}
		/**
		 * Récupère tous les fragments
		 */
		protected String[] getFragments() {
			return this.fragments;
		}
		/**
		 * Récupère les dimensions d'un fragment
		 */
		protected Dimension2D getDimensions(int index) {
			return this.dimensions[index];
		}
		/**
		 * Récupère les dimensions de tous les fragments
		 */
		protected Dimension2D[] getDimensions() {
			return this.dimensions;
		}
		/**
		 * Récupère les dimensions totales
		 */
		protected Dimension2D getTotalDimensions() {
			return this.totalDimensions;
		}
	}
	
}
