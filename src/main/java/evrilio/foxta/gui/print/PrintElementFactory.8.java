package evrilio.foxta.gui.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationSettlementConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class PrintElementFactory {

	public static PrintElement createConsolidationSettlementGraphicsTasseldo(TasseldoVariant variant) {
		Page[] pages;


		if (variant.getResultManager().resultFilesExist()) {
			// The result panel is cast to TasseldoResultPanel, so this only works while the main
			// frame shows that panel; otherwise the cast throws.
			TasseldoConsolidationSettlementPrintShot printShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementPrintShot();
			BufferedImage[] array = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementImage(996, 596, printShot.getCalculationPointIndex(), printShot.getSelectedSoilLayer()).getDividedBufferedImages();
			List2<PictureBlock> images = new SmartList<PictureBlock>();
			// Every divided part of the settlement image becomes its own untitled picture block on
			// the single curve page.
			for (int i = 0; i < array.length; i++)
				images.add(new PictureBlock("", array[i]));

			pages = new Page[] { new CurvePage(printShot.getTitle(), images, Format.UNE_IMAGE) };
		} else {pages = new Page[] { new DefaultPage("label_dates_tassements_graphiques_tasseldo") };}

		PrintElement printElement = new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo"), pages,
			new ConfigurationProvider() {
			@Override
			public boolean isConfigurable() {
				return true;
			}
			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				ConfigurationDialog confDial = new TasseldoConsolidationSettlementConfigurationDialog(printElement);
				return confDial;
			}			
		});

		return printElement;
		
	}

	public static PrintElement createConsolidationSettlementTableTasseldo(TasseldoVariant variant) {

		DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementModel();

		Block[] blocs = TableBlock.truncateTableBlocks("label_dates_tassements_graphiques_tasseldo", tableModel, 39);

		// Blocks go two per page. For example, 5 blocks give ceil(5/2) = 3 pages: blocks 0 and 1,
		// then 2 and 3, then 4 alone.
		Page[] pages = new Page[(int) Math.ceil(blocs.length / 2.)];

		for (int i = 0; i < pages.length; i++) {
			// Only the last page of an odd count gets a single block. Every other page reads 2i
			// and 2i+1, which stay in range because of the ceiling above.
			if (i >= pages.length - 1 && blocs.length % 2 != 0) {
				pages[i] = new DataPage(new Block[] { blocs[2 * i] });
			} else {
				pages[i] = new DataPage(new Block[] { blocs[2 * i], blocs[2 * i + 1] });
			}
		}

		// The title is the graphics label followed by the table label in parentheses, which tells
		// it apart from the graphics element that uses the same key.
		return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

	}

	/**
	 * Lays out blocks top to bottom in a left column at x 40, then in a right column at x 380
	 * (orientation 1) or 560 (otherwise), and starts a new page when neither fits. The page bottom
	 * is 963 for orientation 1 and 650 otherwise. An empty list gives an empty array.
	 */
	private static Page[] layoutDataPageBlocks(List2<Block> blocks, int orientation) {

		// positionnement sur la page de tous les blocs (calcul global, donc un peu
		// plus compliqué)
		/*
		On essaie d'abord de mettre le bloc dans une première colonne.
		S'il n'y a pas assez de place dans la page ou que ça cale avec un autre bloc, on l'envoie dans une autre colonne.
		S'il n'y a pas assez de place pour le mettre dans une deuxime colonne page ou que ça cale avec un autre bloc, on le met dans une autre page.
		*/
		int currentY = 30;
		List2<Block> tempBlocks = new SmartList<Block>();
		List2<Rectangle> tempRectangles = new SmartList<Rectangle>();
		List2<Page> pages = new SmartList<Page>();
		boolean toTheRight = false;

		Graphics2D g2d = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();

		for (int i = 0; i < blocks.size(); i++) {
			// Each block is drawn on a throwaway 10x10 image before its height and width are read,
			// so the sizes used below come after drawing.
			blocks.get(i).dessineBloc(g2d);
			// The 5 is the vertical gap added after every block. For example, a 100-high block
			// advances currentY by 105.
			int currentHeight = 5 + blocks.get(i).getHeight();
			if (!toTheRight) {
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {
					// on passe dans une autre colonne
					Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
					boolean spaceIsFree = true;
					for (Block tempBlock : tempBlocks) {
						// tempRectangles is kept parallel to tempBlocks by index. indexOf returns
						// the first match, so a block listed twice is checked against its first
						// rectangle only.
						if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
							spaceIsFree = false;
							break;
						}
					}
					if (spaceIsFree) {
						// ça rentre à côté
						currentY = 30;
						toTheRight = true;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(potentialRectangle);
					} else {
						// pas ça rentre ni en premier colonne, ni en deuxième colonne => nouvelle page
						pages.add(new DataPage(tempBlocks));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 30;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				} else {
					// ça rentre dans la colonne de gauche
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				}
			} else {
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {
					// ça rentrera pas dans la deuxième colonne, ni dans la première colonne suivante => nouvelle page
					pages.add(new DataPage(tempBlocks));
					tempBlocks.clear();
					tempRectangles.clear();
					toTheRight = false;
					currentY = 30;
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				} else {
					// In the right column, a block wider than the space between the column start
					// and the right margin forces a new page instead of being placed.
					if (blocks.get(i).getWidth() <= (orientation == 1 ? Page.TOTAL_WIDTH_PORTRAIT - 380 - Page.MARGIN_X_PORTRAIT : Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE)) {
						Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
						boolean spaceIsFree = true;
						for (Block tempBlock : tempBlocks) {
							if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
								spaceIsFree = false;
								break;
							}
						}
						if (spaceIsFree) {
							// ça rentre à côté
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(potentialRectangle);
						} else {
							// ça rentre pas à côté, et il y a un bloc dans la page de droite
							pages.add(new DataPage(tempBlocks));
							tempBlocks.clear();
							tempRectangles.clear();
							toTheRight = false;
							currentY = 30;
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
						}
					} else {
						// ça ne rentre pas à droite
						pages.add(new DataPage(tempBlocks));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 30;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				}
			}
			currentY += currentHeight;
		}
		g2d.dispose();
		// The last partly filled page is only added when it holds at least one block.
		if (!tempBlocks.isEmpty())
			pages.add(new DataPage(tempBlocks));
		return pages.toArray(new Page[pages.size()]);
	}

	/**
	 * Same column and page rules as layoutDataPageBlocks, but the top is 0 instead of 30. Pages
	 * are built with an empty string and false, and a block wider than 481 is never moved to the
	 * right column on overflow.
	 */
	private static Page[] layoutLegendPageBlocks(List2<Block> blocks, int orientation) {
		// positionnement sur la page de tous les blocs (calcul global, donc un un peu plus compliqué)

		/*
		On essaie d'abord de mettre le bloc dans une première colonne.
		S'il n'y a pas assez de place dans la page ou que ça cale avec un autre bloc, on l'envoie dans une autre colonne.
		S'il n'y a pas assez de place pour le mettre dans une deuxime colonne page ou que ça cale avec un autre bloc, on le met dans une autre page.
		*/
		int currentY = 0;
		List2<Block> tempBlocks = new SmartList<Block>();
		List2<Rectangle> tempRectangles = new SmartList<Rectangle>();
		List2<Page> pages = new SmartList<Page>();
		boolean toTheRight = false;

		Graphics2D g2d = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();

		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).dessineBloc(g2d);
			int currentHeight = 5 + blocks.get(i).getHeight();

			if (!toTheRight) {
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {

					Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
					boolean spaceIsFree = true;

					for (Block tempBlock : tempBlocks) {
						if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
							spaceIsFree = false;
							break;
						}
					}

					// This width test runs after the overlap check and overrides it. Any block
					// wider than 481 that overflows the left column goes to a new page.
					if (blocks.get(i).getWidth() > 481) {
						spaceIsFree = false;
					}

					if (spaceIsFree) {
						// ça rentre à côté
						currentY = 0;
						toTheRight = true;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(potentialRectangle);
					} else {
						// pas ça rentre ni en premier colonne, ni en deuxième colonne => nouvelle page
						pages.add(new DataPage(tempBlocks, "", false));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 0;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				} else {

					// ça rentre dans la colonne de gauche
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				}

			} else {


				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {

					// ça rentrera pas dans la deuxième colonne, ni dans la première colonne suivante => nouvelle page
					pages.add(new DataPage(tempBlocks, "", false));
					tempBlocks.clear();
					tempRectangles.clear();
					toTheRight = false;
					currentY = 0;
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				} else {

					if (blocks.get(i).getWidth() <= (orientation == 1 ? Page.TOTAL_WIDTH_PORTRAIT - 380 - Page.MARGIN_X_PORTRAIT : Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE)) {

						Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
						boolean spaceIsFree = true;

						for (Block tempBlock : tempBlocks) {
							if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
								spaceIsFree = false;
								break;
							}
						}

						if (spaceIsFree) {
							// ça rentre à côté
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(potentialRectangle);
						} else {

							// ça rentre pas à côté, et il y a un bloc dans la page de droite
							pages.add(new DataPage(tempBlocks, "", false));
							tempBlocks.clear();
							tempRectangles.clear();
							toTheRight = false;
							currentY = 0;
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
						}
					} else {

						// ça ne rentre pas à droite
						pages.add(new DataPage(tempBlocks, "", false));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 0;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				}
			}

			currentY += currentHeight;
		}

		g2d.dispose();
		if (!tempBlocks.isEmpty())
			pages.add(new DataPage(tempBlocks, "", false));
		return pages.toArray(new Page[pages.size()]);
	}


}
