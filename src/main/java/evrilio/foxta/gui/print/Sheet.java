package evrilio.foxta.gui.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import evrilio.common.Sequence;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.ModifiableTextBlock;
import evrilio.foxta.gui.print.block.TextBlockModificationWizard;
import evrilio.foxta.gui.print.page.ModifiablePage;
import evrilio.foxta.gui.print.page.Page;

/**
 * A class to show pages in the print wizard
 * 
 */
public class Sheet extends JPanel {

	/*
	 * A reference on the print wizard
	 */
	private final PrintWizard printWizard;

	/**
	 * An affine trasformation to zoom the panel
	 */
	private final AffineTransform transform;

	private boolean useTransform;

	/**
	 * The current block under the mouse
	 */
	private Block currentBlock;

	/**
	 * last x pos of mouse
	 */
	private int clickX;

	/**
	 * last y pos of mouse
	 */
	private int clickY;

	/**
	 * Constructor
	 * 
	 * @param printWizard
	 *            a reference to the print wizard
	 */
	public Sheet(final PrintWizard printWizard) {
		this.printWizard = printWizard;
		this.transform = new AffineTransform();
		this.transform.scale(printWizard.getScale(), printWizard.getScale());
		this.useTransform = true;

		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(final MouseEvent e) {
				clickX = e.getX();
				clickY = e.getY();
				getBlockUnder(clickX, clickY);
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseDragged(final MouseEvent e) {

				if (currentBlock != null) {
					// Block coordinates are kept in unscaled page units, so the screen delta is
					// divided by the scale; at scale 2.0 a 10 pixel drag moves the block by 5.
					currentBlock.setX(currentBlock.getX()
							+ (int) ((e.getX() - clickX) / printWizard
									.getScale()));
					currentBlock.setY(currentBlock.getY()
							+ (int) ((e.getY() - clickY) / printWizard
									.getScale()));

					// The anchor moves to the current point after each step, so the next drag
					// event applies only the new delta rather than the delta since the press.
					clickX = e.getX();
					clickY = e.getY();

					repaint();
				}
			}
		});
	}

	/**
	 * Find the block under mouse pointer
	 * 
	 * @param x
	 * @param y
	 */
	public void getBlockUnder(final int x, final int y) {

		// The previous block is deselected first, so at most one block is highlighted even when
		// the new click hits nothing.
		if (currentBlock != null) {
			currentBlock.setSelected(false);
		}

		Sequence<Page> pages = printWizard.getPages();

		// With no pages the old block stays as the current block, though it is no longer
		// highlighted.
		if (pages.isEmpty()) {
			return;
		}

		// Mouse coordinates are divided by the scale to reach page units before the hit test,
		// matching how the page is drawn through the scaled transform.
		currentBlock = pages.get(printWizard.getCurrentPageIndex()).getBlocUnder((int) (x / printWizard.getScale()),
				(int) (y / printWizard.getScale()));

		if (currentBlock != null) {
			currentBlock.setSelected(true);
			// The comment button is shown only when the selected block is a ModifiableTextBlock.
			printWizard.getModifyCommentButton().setVisible(currentBlock instanceof ModifiableTextBlock);
		}

		else {
			printWizard.getModifyCommentButton().setVisible(false);
		}

		repaint();

	}

	@Override
	public void paintComponent(final Graphics g) {

		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		drawSheet(g2d);

	}

	/**
	 * Add a comment to the current page
	 */
	public void addComment() {

		Sequence<Page> pages = printWizard.getPages();

		// Comments can be added only to a ModifiablePage; on any other page this returns without
		// doing anything.
		if (!(pages.get(printWizard.getCurrentPageIndex()) instanceof ModifiablePage)) {
			return;
		}

		// The wizard is expected to fill in the text of the block; a block left blank or all
		// whitespace is never added to the page.
		ModifiableTextBlock btm = new ModifiableTextBlock("");
		new TextBlockModificationWizard(btm);

		if (!btm.getText().trim().isEmpty()) {
			((ModifiablePage) pages.get(printWizard.getCurrentPageIndex())).addBloc(btm);
		}

	}

	/**
	 * Remove a bloc from the current page
	 * 
	 * @param block
	 *            the bloc to remove
	 */
	public void removeComment(final ModifiableTextBlock block) {

		((ModifiablePage) printWizard.getPages().get(printWizard.getCurrentPageIndex())).removeBloc(block);

	}

	/**
	 * mutator. Specifies whether to use the affine transform to scale the sheet
	 * 
	 * @param useTransform
	 */
	public void setUseTransform(final boolean useTransform) {
		this.useTransform = useTransform;
	}

	/**
	 * Paint the sheet
	 * 
	 * @param g2d
	 *            the drawing context
	 */
	private void drawSheet(final Graphics2D g2d) {

		// The zoom is applied before the empty-page check, so it also affects anything drawn on
		// this context afterwards.
		if (useTransform) {
			g2d.transform(transform);
		}

		if (printWizard.getTotalPageCount() == 0) {
			return;
		}

		/**
		 * Best Rendering hints for best rendering .
		 */
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

		// calls the page drawer
		printWizard.getPages().get(printWizard.getCurrentPageIndex()).drawContent(g2d, printWizard.getCurrentPageIndex(),
				printWizard.getTotalPageCount(), true);

	}

	/**
	 * Mutator, set the current scale
	 * 
	 * @param scale
	 *            the new scale
	 */
	public void setScale(final double scale) {
		// The transform is reset first so that the scale replaces the old zoom instead of
		// multiplying with it.
		transform.setToIdentity();
		transform.scale(scale, scale);
	}

	/**
	 * accessor. returns the current selected block
	 * 
	 * @return a block
	 */
	public Block getCurrentBlock() {
		return currentBlock;
	}

	/**
	 * Mutator, set the current selected block
	 * 
	 * @param currentBlock
	 *            a block
	 */
	public void setCurrentBlock(final Block currentBlock) {
		this.currentBlock = currentBlock;
	}

}
