/*
 * Draws a square 140×140 bubble for one recent project. The shared bubble look comes from
 * paintImpl, inherited from the parent class; the parent directory of the project file is then
 * written under it. The path goes on one line if it is at most 135 pixels wide. Otherwise it is
 * split into the grandparent path and the folder name, and each line is cut in the middle with
 * "..." until it fits. An icon chosen by favoriteIndex is drawn last.
 */
package evrilio.common.projectinvestigator;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;

import evrilio.common.Tools;

/**
 * Représente une bulle de projet standard.
 *
 */
public class ProjectBullet extends AbstractProjectBullet {
	
	//------------------------------------
	//------------ ATTRIBUTS -------------
	//------------------------------------
	/**
	 * Index de ce projet (l'index 0 affiche l'icône {@link ImageType#FEELING_LUCKY_ICON}, les suivants une icône d'horloge).
	 */
	private final int favoriteIndex;
	
	
	//------------------------------------
	//----------- CONSTANTES -------------
	//------------------------------------
	/**
	 * Largeur standard de cette bulle.
	 */
	protected static final int STANDARD_WIDTH = 140;
	
	/**
	 * Hauteur standard de cette bulle.
	 */
	private static final int STANDARD_HEIGHT = STANDARD_WIDTH;
	
	/**
	 * Dimensions standard de cette bulle.
	 */
	private static final Dimension STANDARD_DIMENSIONS = new Dimension(STANDARD_WIDTH, STANDARD_HEIGHT);
	
	/**
	 * Largeur double standard de cette bulle.
	 */
	private static final double STANDARD_WIDTH_DOUBLE = STANDARD_WIDTH;
	
	/**
	 * Hauteur double standard de cette bulle.
	 */
	private static final double STANDARD_HEIGHT_DOUBLE = STANDARD_WIDTH;
	
	
	//------------------------------------
	//------------ METHODES --------------
	//------------------------------------
	/**
	 * Constructeur.
	 * @param	painter	contrôleur graphique
	 * @param	projectFile	fichier du projet
	 * @param	favoriteIndex	index de ce projet (l'index 0 affiche l'icône {@link ImageType#FEELING_LUCKY_ICON}, les suivants une icône d'horloge)
	 */
	public ProjectBullet(final Painter painter, final File projectFile, final int favoriteIndex) {
		// The painter and file go to the parent, where getProjectFile, paintImpl and the painter
		// field used for icons come from; the index here only picks the icon drawn in paint.
		super(painter, projectFile);
		this.favoriteIndex = favoriteIndex;
	}
	
	
	//------------------------------------
	//---------- GETTERS/SETTERS ---------
	//------------------------------------
	/**
	 * Retourne l'index de ce projet.
	 * @return	l'index de ce projet
	 */
	public int getFavoriteIndex() {
		return this.favoriteIndex;
	}
	
	
	//------------------------------------
	//-------------- METHODE  ------------
	//------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getDimensions() {
		// Returns the one static Dimension object, so every ProjectBullet hands out the same
		// instance.
		return STANDARD_DIMENSIONS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getWidth() {
		// Width and height are both 140, so the hit area used by the parent is square.
		return STANDARD_WIDTH_DOUBLE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getHeight() {
		return STANDARD_HEIGHT_DOUBLE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(final Graphics2D g2d, final Point mouseCoordinates) {
		this.paintImpl(g2d, mouseCoordinates);
		// The label starts as the absolute path of the folder that holds the project file.
		String directory1 = this.getProjectFile().getParentFile().getAbsolutePath();
		double directory1Width = Tools.getStringWidth(directory1, g2d.getFont(), g2d.getFontRenderContext());
		String directory2 = "";
		double directory2Width = 0;
		// A label wider than 135 pixels (five under the bubble width) becomes two lines: the
		// grandparent path, then a separator followed by the parent folder name.
		if(directory1Width > STANDARD_WIDTH - 5) {
			// A parent directory that sits at the file-system root has no grandparent. The
			// NullPointerException from this chain then leaves the first line empty, and only the
			// folder-name line carries text.
			try {
				directory1 = this.getProjectFile().getParentFile().getParentFile().getAbsolutePath();
			}
			catch(NullPointerException e) {
				directory1 = "";
			}
			directory1Width = Tools.getStringWidth(directory1, g2d.getFont(), g2d.getFontRenderContext());
			directory2 = File.separator + this.getProjectFile().getParentFile().getName();
			directory2Width = Tools.getStringWidth(directory2, g2d.getFont(), g2d.getFontRenderContext());
			if(directory1Width > STANDARD_WIDTH - 5) {
				// The path is cut in the middle. It is split at its midpoint, and each pass drops
				// the last character of the left half. If the text joined with "..." is still too
				// wide, the pass also drops the first character of the right half. The cut grows
				// around the center until the text fits in 135 pixels.
				final int midIndex = directory1.length() / 2;
				String s1 = directory1.substring(0, midIndex);
				String s2 = directory1.substring(midIndex);
				do {
					s1 = s1.substring(0, s1.length() - 1);
					if(Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) > STANDARD_WIDTH - 5) {
						s2 = s2.substring(1, s2.length());
					}
					else {
						// Stops as soon as trimming the left half alone makes the text fit, so the
						// right half keeps that character.
						break;
					}
				}
				while(Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) > STANDARD_WIDTH - 5);
				directory1 = s1 + "..." + s2;
				directory1Width = Tools.getStringWidth(directory1, g2d.getFont(), g2d.getFontRenderContext());
			}
			if(directory2Width > STANDARD_WIDTH - 5) {
				// Same middle cut as for the first line, applied to the separator-plus-folder-name
				// line.
				final int midIndex = directory2.length() / 2;
				String s1 = directory2.substring(0, midIndex);
				String s2 = directory2.substring(midIndex);
				do {
					s1 = s1.substring(0, s1.length() - 1);
					if(Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) > STANDARD_WIDTH - 5) {
						s2 = s2.substring(1, s2.length());
					}
					else {
						break;
					}
				}
				while(Tools.getStringWidth(s1 + "..." + s2, g2d.getFont(), g2d.getFontRenderContext()) > STANDARD_WIDTH - 5);
				directory2 = s1 + "..." + s2;
				directory2Width = Tools.getStringWidth(directory2, g2d.getFont(), g2d.getFontRenderContext());
			}
		}
		// A single line has its baseline 12.5 pixels above the bubble bottom. Two lines sit 19.5
		// and 6.5 above it, 13 pixels apart. Each line is centered on x + 70.5, which is (140 + 1)
		// / 2F, by subtracting half its measured width.
		if(directory2.isEmpty()) {
			g2d.drawString(directory1, this.location.x + (STANDARD_WIDTH + 1) / 2F - (float)directory1Width / 2F, this.location.y + STANDARD_HEIGHT - 12.5f);
		}
		else {
			g2d.drawString(directory1, this.location.x + (STANDARD_WIDTH + 1) / 2F - (float)directory1Width / 2F, this.location.y + STANDARD_HEIGHT - 19.5f);
			g2d.drawString(directory2, this.location.x + (STANDARD_WIDTH + 1) / 2F - (float)directory2Width / 2F, this.location.y + STANDARD_HEIGHT - 6.5f);
		}
		// Index 0 shows the lucky icon. Any other index n shows cyclic clock icon n − 1, so index
		// 1 gets clock 0. The icon sits 15 pixels right and 35 down from the bubble corner, with
		// the painter as image observer.
		if(this.favoriteIndex == 0) {
			g2d.drawImage(this.painter.getImage(ImageType.FEELING_LUCKY_ICON), this.location.x + 5 + 10, this.location.y + 25 + 10, this.painter);
		}
		else {
			g2d.drawImage(this.painter.getImage(ImageType.getCyclicClockIcon(this.favoriteIndex - 1)), this.location.x + 5 + 10, this.location.y + 25 + 10, this.painter);
		}
	}
	
}
