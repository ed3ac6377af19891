package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A class to realize tables. This class allows us to draw "old fashioned"
 * JTables, which are modifiable and can be splitted into multiple areas when
 * the available space is not large enough to get the whole table. Of course it
 * can be made in a custom way.
 * 
 */
public class TableBlock extends AbstractBlock {

	private final List2<Object[][]> _listeTabs;
	private final Object[][] _tab;
	private final boolean withTitle;
	private int[] _largeurColonnes;
	private int _largeurTotale;
	private String additionalRank;

	/**
	 * Hauteur d'une cellule.
	 */
	private static final int H_Y = 15;

	/**
	 * decalage par rapport a la ligne d'origine du tableau.
	 */
	private static final int _DECALAGE_GAUCHE_TABLEAU = 5;

	/**
	 * Constructor.
	 * 
	 * @param nom
	 *            block"s name.
	 * @param m
	 *            table model to be drawn.
	 */
	public TableBlock(final String nom, final DirectTableModel m) {
		this(nom, m, new NullHeaderReplacer());
	}

	public TableBlock(final String nom, final DirectTableModel m, final HeaderReplacer headerReplacer,
			boolean withTitle) {

		super(nom);
		this.withTitle = withTitle;

		// Row 0 holds the headers, so the table is one row taller than the model.
		_tab = new Object[m.getRowCount() + 1][];
		String[] headers = new String[m.getColumnCount()];

		for (int i = 0; i < headers.length; i++) {
			String header = headerReplacer.getReplacementStringFor(m.getColumnName(i));
			String br = "<br/>";

			// For an HTML header that has a line break, only the text between "<center>" and the
			// first "<br/>" is kept.
			if (header != null && header.contains(br)) {
				String center = "<center>";
				header = "<html>" + header.substring(header.indexOf(center) + center.length(), header.indexOf(br))
						+ "</html>";
			}

			// A null header falls back to the model's own column name.
			headers[i] = header == null ? Tools.convertToPretty(m.getColumnName(i)) : Tools.convertToPretty(header);
		}

		_tab[0] = headers;

		for (int i = 1; i < _tab.length; i++) {

			_tab[i] = new Object[m.getColumnCount()];

			for (int j = 0; j < _tab[i].length; j++) {

				_tab[i][j] = m.getValueAt(i - 1, j);

				// Every cell ends up as a String except Color cells, which are kept as they are so
				// they can be painted as filled boxes.
				if (_tab[i][j] instanceof Integer) {
					_tab[i][j] = "" + ((Integer) _tab[i][j]).intValue(); // SUPPRESS
																			// CHECKSTYLE
																			// OTHER
				}

				else if (_tab[i][j] instanceof Double) {

					try {
						// If the column's formatter fails, "#" is shown instead of the value.
						_tab[i][j] = m.getFormatterFor(m.getColumnName(j)).valueToString(_tab[i][j]);

					} catch (Exception e) {
						_tab[i][j] = "#";
					}
				}

				else if (_tab[i][j] instanceof Boolean) {
					_tab[i][j] = Resource.getLabel(((Boolean) _tab[i][j]).booleanValue() ? "oui" : "non");
				}

				else if (_tab[i][j] == null) {
					// Null cells are shown as "-".
					_tab[i][j] = "-";
				}

				else if (!(_tab[i][j] instanceof Color)) {
					_tab[i][j] = Tools.convertToPretty(String.valueOf(_tab[i][j]));
				}

			}
		}

		_listeTabs = new SmartList<>();
		_listeTabs.add(_tab);
	}

	public TableBlock(final String nom, final DirectTableModel m, final HeaderReplacer headerReplacer) {
		this(nom, m, headerReplacer, true);
	}

	public String getAdditionalRank() {
		return additionalRank;
	}

	public void setAdditionalRank(String additionalRank) {
		this.additionalRank = additionalRank;
	}

	/**
	 * calcule les tailles des colonnes des tableaux.
	 * 
	 * @param g2d
	 *            le context graphique.
	 */
	private void calculeLargeurs(final Graphics2D g2d) {

		// Widths are measured once, from the header row and the data rows; the header is measured
		// in bold because it is drawn in bold.
		_largeurColonnes = new int[_tab[0].length];
		_largeurTotale = 0;
		int larg = 0;

		for (int i = 0; i < _tab[0].length; i++) {

			for (int j = 0; j < _tab.length; j++) {

				if (_tab[j][i] instanceof String) {

					int l;

					if (j == 0) // si c'est la premiere ligne du tableau, cela
								// veut dire qu'on caractere en gras
					{
						g2d.setFont(PrintConstants.ARIAL_GRAS_10);
						l = (int) Math.ceil(Tools.getStringWidth((String) _tab[j][i], g2d.getFont(),
								g2d.getFontRenderContext()));
						g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
					}

					else {
						l = (int) Math.ceil(Tools.getStringWidth((String) _tab[j][i], g2d.getFont(),
								g2d.getFontRenderContext()));
					}

					larg = larg < l ? l : larg;
				}

				else if (_tab[j][i] instanceof Color) {
					// A color column is at least 50 units wide.
					larg = larg < 50 ? 50 : larg;
				}
			}

			// Each column gets 4 units of padding: a widest text of 30 gives a column of 34.
			_largeurColonnes[i] = larg + 4; // SUPPRESS CHECKSTYLE OTHER
			_largeurTotale += _largeurColonnes[i];
			larg = 0;

		}

	}

	/**
	 * dessine le tableau aux coordonnées x,y.
	 * 
	 * @param g2d
	 *            le contexte graphique.
	 */
	@Override
	public synchronized void dessineBloc(final Graphics2D g2d) {

		// Column widths need a font render context, so they are worked out lazily on the first
		// draw; until then getWidth uses a total of zero.
		if (_largeurColonnes == null) {
			calculeLargeurs(g2d);
		}

		if (_selected) {
			g2d.setColor(GUIConstants.VERT_FOXTA);
			g2d.fillRect(_x, _y, getWidth() + _DECALAGE_GAUCHE_TABLEAU, getHeight() + _DECALAGE_GAUCHE_TABLEAU);
			g2d.setColor(Color.BLACK);
		}

		// dessines le nom du block dans une font speciale
		if (withTitle) {
			g2d.setFont(PrintConstants.ARIAL_GRAS_10);
			g2d.fill(new AbsoluteFontShape(additionalRank == null ? name : name + additionalRank, _x, _y + 10.0,
					AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d));
			// The underline is as long as the name only, without the rank suffix.
			g2d.drawLine(_x, _y + 12, _x + (int) Math.ceil(Tools.getStringWidth(name, g2d.getFont(), g2d.getFontRenderContext())),
					_y + 12);
			g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
		}

		int x = _x + 5; // SUPPRESS CHECKSTYLE OTHER
		int y = _y + 10; // SUPPRESS CHECKSTYLE OTHER
		int positionCol = 0;

		for (Object[][] tab : _listeTabs) {

			for (int i = 0; i < tab.length; i++) {

				// cette boucle interne dessine les lignes du tableau
				g2d.drawLine(x, y + (i * H_Y) + 10, x + _largeurTotale, y + (i * H_Y) + 10); // SUPPRESS
																									// CHECKSTYLE
																									// OTHER

				for (int j = 0; j < tab[i].length; j++) {

					// cette partie dessine les colonnes du tableau
					if (i == 0) {
						// Vertical lines are drawn only while on the header row, one at the left
						// edge of each column; the right border is drawn after the loop.
						g2d.drawLine(x + positionCol, y + 10, x + positionCol, y + (tab.length * H_Y) + 10); // SUPPRESS
																												// CHECKSTYLE
																												// OTHER
					}

					// ensuite, cette partie remplis les colonnes du tableau

					if (tab[i][j] instanceof Color) {
						g2d.setColor((Color) tab[i][j]);
						g2d.fill(new Rectangle2D.Double(x + positionCol + 0.5, y + (i * H_Y) + 10.5, _largeurColonnes[j] - 1.0,
								H_Y - 0.5));
						g2d.setColor(Color.BLACK);
					}

					else if (i == 0) {
						g2d.setFont(PrintConstants.ARIAL_GRAS_10);
						g2d.fill(new AbsoluteFontShape(String.valueOf(tab[i][j]), x + positionCol + 1,
								y + (i * H_Y) + 20, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d)); // SUPPRESS
																														// CHECKSTYLE
																														// OTHER
																														// //$NON-NLS-1$
						g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
					}

					else {
						g2d.fill(new AbsoluteFontShape(String.valueOf(tab[i][j]), x + positionCol + 1,
								y + (i * H_Y) + 20, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d)); // SUPPRESS
																														// CHECKSTYLE
																														// OTHER
																														// //$NON-NLS-1$
					}

					// positionCol adds up the column widths so far and is reset at the start of
					// each row.
					positionCol += _largeurColonnes[j];
				}

				positionCol = 0;
			}

			g2d.drawLine(x, y + (tab.length * H_Y) + 10, x + _largeurTotale, y + (tab.length * H_Y) + 10); // SUPPRESS
																											// CHECKSTYLE
																											// OTHER
			g2d.drawLine(x + _largeurTotale, y + 10, x + _largeurTotale, y + (tab.length * H_Y) + 10); // SUPPRESS
																										// CHECKSTYLE
																										// OTHER
		}

	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getHeight()
	 */
	public int getHeight() {
		// Height is rows times 15 plus 20 for the title; 4 rows gives 80.
		return _listeTabs.getFirst().length * H_Y + 20; // SUPPRESS CHECKSTYLE
														// OTHER
	}

	/**
	 * @see evrilio.foxta.gui.print.block.Block#getWidth()
	 */
	public int getWidth() {
		return (_listeTabs.size() * _largeurTotale) + _DECALAGE_GAUCHE_TABLEAU;
	}

	public static TableBlock[] truncateTableBlocks(final String nom, final DirectTableModel m, final int sizeInRows) {
		return truncateTableBlocks(nom, m, sizeInRows, new NullHeaderReplacer());
	}

	/**
	 * Truncates the given tableModel into multiple TableBlocks. This can be
	 * usefull when the size is too large to be loaded in a single table block.
	 * 
	 * @param nom
	 *            the name of the table block(s)
	 * @param m
	 *            the base model to be drawn
	 * @param sizeInRows
	 *            the number of rows per block, header row included
	 * @param headerReplacer
	 *            a utility used to replace some text in model's columns headers
	 * @return an array of table blocks that represent the input model
	 */
	public static TableBlock[] truncateTableBlocks(final String nom, final DirectTableModel m, final int sizeInRows,
			final HeaderReplacer headerReplacer) {

		if (m == null) {
			return new TableBlock[0];
		}

		// One row of each block goes to the header, so each block holds sizeInRows - 1 data rows;
		// sizeInRows has to be at least 2 or this divides by zero.
		int decalageLigne = sizeInRows - 1;
		// 25 rows with sizeInRows 11 gives ceil(25 / 10) = 3 blocks holding 10, 10 and 5 rows; an
		// empty model gives no blocks.
		TableBlock[] tableBlocks = new TableBlock[(int) Math.ceil((double) m.getRowCount() / decalageLigne)];

		for (int i = 0; i < tableBlocks.length; i++) {

			tableBlocks[i] = new TableBlock(nom,
					new TableModelSplitter(m, decalageLigne * i, Math.min(decalageLigne,
							m.getRowCount() - (decalageLigne * i))),
					headerReplacer);

			// The "(i/n)" suffix is added only when the table is split across more than one block.
			if (tableBlocks.length > 1) {
				tableBlocks[i].setAdditionalRank(" (" + (i + 1) + "/" + tableBlocks.length + ")");
			}

		}

		return tableBlocks;
	}

	/**
	 * Truncates the given tableModel into multiple TableBlocks. This can be
	 * usefull when the size is too large to be loaded in a single table block.
	 * The table blocks are preceded by text blocks listing the column names
	 * with their tooltips, used as a table legend.
	 * 
	 * @param nom
	 *            the name of the table block(s)
	 * @param m
	 *            the base model to be drawn
	 * @param sizeInRows
	 *            the number of rows per block, header row included
	 * @param headerReplacer
	 *            a utility used to replace some text in model's columns headers
	 * @return the legend blocks followed by the table blocks that represent the
	 *         input model
	 */
	public static Sequence<Block> truncateTableBlocksWithLegend(final String nom, final DirectTableModel m,
			final int sizeInRows, final HeaderReplacer headerReplacer) {

		List2<Block> blocs = new SmartList<>();

		if (m == null) {
			return blocs;
		}

		blocs.add(new TextBlock(nom));
		String[] tooltips = m.getTooltips();

		for (int i = 0; i < m.getColumnCount(); i++) {
			// There must be one tooltip for each column, or this will read past the end of the
			// array.
			blocs.add(new TextBlock("\t" + m.getColumnName(i), tooltips[i]));
		}

		blocs.add(new TextBlock("    "));

		int decalageLigne = sizeInRows - 1;
		// The legend blocks take up room on the first page, so the first table block holds that
		// many fewer rows; with sizeInRows 30 and 6 legend blocks it holds 29 - 6 = 23.
		int firstBlocSize = decalageLigne - blocs.size();
		int blockCount = 1;
		// Blocks are added until their total capacity covers every row, and there is always at
		// least one block, even when it is empty.
		while (firstBlocSize + (blockCount - 1) * decalageLigne < m.getRowCount())
			blockCount++;

		TableBlock[] tableBlocks = new TableBlock[blockCount];

		for (int i = 0; i < tableBlocks.length; i++) {

			if (i == 0) {
				tableBlocks[i] = new TableBlock(nom,
						new TableModelSplitter(m, 0, Math.min(firstBlocSize, m.getRowCount())), headerReplacer);
			}

			else {
				tableBlocks[i] = new TableBlock(nom,
						new TableModelSplitter(m, decalageLigne * (i - 1) + firstBlocSize, Math.min(decalageLigne,
								m.getRowCount() - (decalageLigne * (i - 1) + firstBlocSize))),
						headerReplacer);
			}

			if (tableBlocks.length > 1) {
				tableBlocks[i].setAdditionalRank(" (" + (i + 1) + "/" + tableBlocks.length + ")");
			}

		}

		blocs.addAll(tableBlocks);
		return blocs;
	}
}
