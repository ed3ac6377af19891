package evrilio.common.projectinvestigator;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;

/**
 * Bulle de projet simple, sans affichage du répertoire ni icône d'index.
 *
 */
public class SimpleProjectBullet extends AbstractProjectBullet {

	//------------------------------------
	//---------- CONSTANTES --------------
	//------------------------------------
	/**
	 * Largeur standard de cette bulle.
	 */
	private static final int STANDARD_WIDTH = ProjectBullet.STANDARD_WIDTH;
	
	/**
	 * Hauteur standard de cette bulle.
	 */
	protected static final int STANDARD_HEIGHT = 120;
	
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
	private static final double STANDARD_HEIGHT_DOUBLE = STANDARD_HEIGHT;
	
	
	//------------------------------------
	//------------ METHODES --------------
	//------------------------------------
	/**
	 * Constructeur.
	 * @param	painter	contrôleur graphique
	 * @param	projectFile	fichier du projet
	 */
	public SimpleProjectBullet(final Painter painter, final File projectFile) {
		super(painter, projectFile);
	}
	
	
	//------------------------------------
	//-------------- METHODE  ------------
	//------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getDimensions() {
		return STANDARD_DIMENSIONS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getWidth() {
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
		// Only the base bubble is painted: no directory text and no index icon, unlike
		// ProjectBullet. It shares ProjectBullet's 140-pixel width but is 120 pixels tall instead
		// of 140.
		this.paintImpl(g2d, mouseCoordinates);
	}
	
}
