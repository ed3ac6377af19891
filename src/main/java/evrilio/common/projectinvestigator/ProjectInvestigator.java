/*
 * Swing panel that lays out, paints and routes mouse input to bubbles for creating, opening and
 * reopening projects. The bubble list is the shared state, and every writer locks on the list
 * itself. Painting and mouse handling work on array copies taken under that lock. updateBullets
 * rebuilds the whole layout: two action bubbles on top, a label, then one bubble or group per
 * existing recent project, most recent first, until the width runs out. Groups then lose files
 * shown elsewhere, and everything is centered. The Painter methods forward to the application
 * interface given at construction.
 */
package evrilio.common.projectinvestigator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.VetoException;

/**
 * Panel représentant l'«enquêteur» de projets.
 *
 */
public class ProjectInvestigator extends JPanel implements Painter {

	//------------------------------------
	//------------ ATTRIBUTS -------------
	//------------------------------------
	/**
	 * Interface logiciel contenant toutes les fonctionnalités principales de l'application intégrant ce panel.
	 */
	private final SoftwareInterface softwareInterface;
	
	/**
	 * Bulles représentant les projets.
	 */
	private final List2<Bullet> bullets;
	
	/**
	 * Emplacement courant de la sourie.
	 */	
	private Point mouseCoordinates;
	
	/**
	 * Thread utilisé pour le rafraîchissement de la liste de bulles.
	 */
	private UpdateBulletThread updateBulletThread;
	
	
	//------------------------------------
	//---------- CONSTANTES --------------
	//------------------------------------
	/**
	 * Couleur d'arrière-plan de ce composant.
	 */
	private static final Color BACKGROUND_COLOR = new Color(43, 90, 142);
	
	/**
	 * Espacement entre les bulles sur l'axe des X (abscisses), en pixels.
	 */
	protected static final int X_SPACING = 10;
	
	/**
	 * Espacement entre les bulles sur l'axe des Y (ordonnées), en pixels.
	 */
	protected static final int Y_SPACING = 3;
	
	/**
	 * Délai avant la mise-à-jour des bulles, en millisecondes.
	 */
	private static final long UPDATE_BULLET_THREAD_DELAY = 200;
	
	/**
	 * Image vide.
	 */
	protected static final Image NULL_IMAGE = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
	
	
	//------------------------------------
	//------------ METHODES --------------
	//------------------------------------
	/**
	 * Constructeur.
	 * @param	softwareInterface	interface logiciel contenant toutes les fonctionnalités principales de l'application intégrant ce panel
	 */
	public ProjectInvestigator(final SoftwareInterface softwareInterface) {
		this.softwareInterface = softwareInterface;
		this.bullets = new SmartList<Bullet>();
		this.mouseCoordinates = null;
		this.updateBulletThread = null;
		// One adapter serves as both mouse and motion listener, so hover, exit and release all
		// share the stored coordinates.
		final MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseMoved(final MouseEvent e) {
				// The position is stored before the cursor lookup because paintComponent passes
				// this field to every bullet for hover drawing.
				ProjectInvestigator.this.mouseCoordinates = e.getPoint();
				try {
					boolean cursorSet = false;
					// The first bullet, in list order, that returns a non-null cursor for this
					// point wins. Bullets earlier in the list therefore take priority where areas
					// overlap.
					for(final Bullet bullet : ProjectInvestigator.this.getSynchronizedBullets()) {
						final Cursor cursor = bullet.getCursor(ProjectInvestigator.this.mouseCoordinates);
						if(cursor != null) {
							ProjectInvestigator.this.setCursor(cursor);
							cursorSet = true;
							break;
						}
					}
					if(!cursorSet) {
						ProjectInvestigator.this.setCursor(Cursor.getDefaultCursor());
					}
				}
				catch(Throwable e1) {
				}
				// Repaints on every move so bullets can redraw their hover state with the new
				// coordinates.
				ProjectInvestigator.this.repaint();
			}
			@Override
			public void mouseExited(final MouseEvent e) {
				// A null position tells each bullet's paint that the pointer is outside the panel.
				ProjectInvestigator.this.mouseCoordinates = null;
				try {
					ProjectInvestigator.this.setCursor(Cursor.getDefaultCursor());
				}
				catch(Throwable e1) {
				}
				ProjectInvestigator.this.repaint();
			}
			@Override
			public void mouseEntered(final MouseEvent e) {
				// Same cursor lookup as mouseMoved, so the cursor is right as soon as the pointer
				// comes in over a bullet.
				ProjectInvestigator.this.mouseCoordinates = e.getPoint();
				try {
					boolean cursorSet = false;
					for(final Bullet bullet : ProjectInvestigator.this.getSynchronizedBullets()) {
						final Cursor cursor = bullet.getCursor(ProjectInvestigator.this.mouseCoordinates);
						if(cursor != null) {
							ProjectInvestigator.this.setCursor(cursor);
							cursorSet = true;
							break;
						}
					}
					if(!cursorSet) {
						ProjectInvestigator.this.setCursor(Cursor.getDefaultCursor());
					}
				}
				catch(Throwable e1) {
				}
				ProjectInvestigator.this.repaint();
			}
			@Override
			public void mouseReleased(final MouseEvent e) {
				// Only a left-button release counts as a click.
				if(!SwingUtilities.isLeftMouseButton(e)) {
					return; // On filtre le clic droit et tout autre bouton non standard
				}
				Point point = e.getPoint();
				if(point == null) {
					return;
				}
				for(final Bullet bullet : ProjectInvestigator.this.getSynchronizedBullets()) {
					// The click is tested against the last stored mouse position, not the event
					// point. The first bullet returning true stops the loop, so at most one bullet
					// acts on a click.
					if(bullet.mouseClicked(ProjectInvestigator.this.mouseCoordinates)) {
						break; // On arrête de propager le clic si une bulle l'a approuvé
					}
				}
			}
		};
		this.addMouseListener(mouseAdapter);
		this.addMouseMotionListener(mouseAdapter);
	}
	
	/**
	 * Retourne une copie des bulles synchronisées pour lecture sécuritaire.
	 * @return une copie des bulles synchronisées pour lecture sécuritaire
	 */
	private Bullet[] getSynchronizedBullets() {
		// The copy is taken under the list's lock, so callers can iterate without holding it while
		// updateBullets rebuilds the list on another thread.
		final Bullet[] bullets;
		synchronized(this.bullets) {
			bullets = this.bullets.toArray(new Bullet[this.bullets.size()]);
		}
		return bullets;
	}
	
	/**
	 * Configure un délai avant la mise-à-jour des bulles.
	 */
	public void updateBulletsLater() {
		// Each call replaces the current thread reference. Older threads that wake up see they are
		// no longer current and do nothing. A burst of calls therefore gives one rebuild, about
		// 200 ms after the last call.
		synchronized(this.bullets) {
			this.updateBulletThread = new UpdateBulletThread();
			this.updateBulletThread.start();
		}
	}
	
	/**
	 * Configure la position de toutes les bulles (à appeler après avoir modifié les projets récents, par exemple).
	 */
	public void updateBullets() {
		// The whole rebuild holds the list lock, so a snapshot taken meanwhile waits and never
		// sees a half-built layout.
		synchronized(this.bullets) {
			this.bullets.clear();
			final NewProjectBullet newProjectBullet = new NewProjectBullet(this);
			// The new-project bubble starts at x = 40 and the open-project bubble at x = 160 (120
			// + 20 + 10), both at y = 0 before centering.
			newProjectBullet.setLocation(new Point(20 + X_SPACING * 2, 0));
			this.bullets.add(newProjectBullet);
			final OpenProjectBullet openProjectBullet = new OpenProjectBullet(this);
			openProjectBullet.setLocation(new Point(120 + 20 + X_SPACING, 0));
			this.bullets.add(openProjectBullet);
			// The recent row's top is 80. The label bubble sits 20 lower, at y = 100, and the row
			// starts at x = 40.
			int ordinate = 80;
			final RecentBullet recentBullet = new RecentBullet();
			recentBullet.setLocation(new Point(0, ordinate + 20));
			this.bullets.add(recentBullet);	
			int abscissa = X_SPACING * 2 + 20;
			int count = 0;
			// Recent projects are read from the highest index down. The loop stops when a bubble
			// as wide as the largest kind, 160, would pass the panel width. For a panel 800 wide
			// holding only single bubbles, they land at 40, 190, 340, 490 and 640, and the sixth
			// at 790 is refused.
			for(int i = this.softwareInterface.getRecentProjectFileCount() - 1; i >= 0 && abscissa + Math.max(ProjectBullet.STANDARD_WIDTH, 160) <= this.getWidth(); --i) { // « abscissa » est la position actuelle
				final File mainProjectFile = this.softwareInterface.getRecentProjectFile(i);
				// A missing project file is skipped without using up a favorite index.
				if(!mainProjectFile.exists()) {
					continue; // Si le fichier du projet récent n'existe pas, on l'ignore
				}
				// Sibling files in the project's folder are kept when they are regular files
				// ending with the project extension, compared case-insensitively. A .lnk file is
				// kept when its target exists, is not a folder and has that extension. The main
				// file itself passes the filter and is dropped further down.
				final File[] projectFiles = mainProjectFile.getParentFile().listFiles(new FileFilter() {
					@Override
					public boolean accept(final File pathname) {
						if(pathname.isDirectory()) {
							return false;
						}
						else if(pathname.getName().toLowerCase(Locale.ROOT).endsWith(".lnk")) {
							final File linkedFile = ProjectInvestigator.this.softwareInterface.getLinkedFile(pathname);
							if(linkedFile != null && linkedFile.isDirectory()) {
								return false;
							}
							else if(linkedFile != null && linkedFile.getName().toLowerCase(Locale.ROOT).endsWith(ProjectInvestigator.this.softwareInterface.getProjectFileExtension().toLowerCase(Locale.ROOT)) && linkedFile.exists()) {
								return true;
							}
							else {
								return false;
							}
						}
						else if(pathname.getName().toLowerCase(Locale.ROOT).endsWith(ProjectInvestigator.this.softwareInterface.getProjectFileExtension().toLowerCase(Locale.ROOT))) {
							return true;
						}
						else {
							return false;
						}
					}
				});
				final List2<File> selectedFiles = new SmartList<File>();
				if(projectFiles != null && projectFiles.length > 0) {
					// Siblings are sorted newest first by last-modified time, using a link's
					// target when it resolves to a project file. Negating the comparison turns
					// ascending into descending.
					Arrays.sort(projectFiles, new Comparator<File>() {
						@SuppressWarnings("synthetic-access")
						@Override
						public int compare(File o1, File o2) {
							if(o1.getName().toLowerCase(Locale.ROOT).endsWith(".lnk")) {
								final File tempFile = ProjectInvestigator.this.softwareInterface.getLinkedFile(o1);
								if(tempFile != null && tempFile.getName().toLowerCase(Locale.ROOT).endsWith(ProjectInvestigator.this.softwareInterface.getProjectFileExtension().toLowerCase(Locale.ROOT))) {
									o1 = tempFile;
								}
							}
							if(o2.getName().toLowerCase(Locale.ROOT).endsWith(".lnk")) {
								final File tempFile = ProjectInvestigator.this.softwareInterface.getLinkedFile(o2);
								if(tempFile != null && tempFile.getName().toLowerCase(Locale.ROOT).endsWith(ProjectInvestigator.this.softwareInterface.getProjectFileExtension().toLowerCase(Locale.ROOT))) {
									o2 = tempFile;
								}
							}
							return -Long.compare(o1.lastModified(), o2.lastModified());
						}
					});
					for(File projectFile : projectFiles) {
						// On s'assure que l'ajout d'une nouvelle ligne ne vient pas déformer le layout graphique
						if(ordinate + FavoriteBulletGroup.getEstimatedHeight(selectedFiles.size() + 1) > this.getHeight()) {
							break;
						}
						// On transforme le lien en projet avant de commencer
						if(projectFile.getName().toLowerCase(Locale.ROOT).endsWith(".lnk")) {
							final File tempFile = this.softwareInterface.getLinkedFile(projectFile);
							if(tempFile != null && tempFile.getName().toLowerCase(Locale.ROOT).endsWith(this.softwareInterface.getProjectFileExtension().toLowerCase(Locale.ROOT))) {
								projectFile = tempFile;
							}
						}
						if(projectFile.equals(mainProjectFile)) {
							continue; // On ignore le projet principal lui-même
						}
						// On n'ajoute le projet que s'il n'est déjà présent dans aucune bulle
						boolean alreadyShown = false;
						// The label lets a match found inside a group's file list leave both loops
						// at once.
						bulletLoop:
						for(final Bullet bullet : this.bullets) {
							if(bullet instanceof ProjectBullet) {
								if(((ProjectBullet)bullet).getProjectFile().equals(projectFile)) {
									alreadyShown = true;
									break;
								}
							}
							else if(bullet instanceof FavoriteBulletGroup) {
								final FavoriteBulletGroup favoriteBulletGroup = (FavoriteBulletGroup)bullet;
								if(favoriteBulletGroup.getFavoriteProjectFile().equals(projectFile)) {
									alreadyShown = true;
									break;
								}
								for(final File associatedProjectFile : favoriteBulletGroup.getAssociatedProjectFiles()) {
									if(associatedProjectFile.equals(projectFile)) {
										alreadyShown = true;
										break bulletLoop;
									}
								}
							}
						}
						if(!alreadyShown) {
							selectedFiles.add(projectFile);
						}
					}
				}
				// Without siblings a single bubble is placed 10 pixels lower than a group would
				// be, and the row advances by 150. A group advances by 170. The counter grows only
				// for placed bullets, so index 0 is the most recent existing project.
				if(selectedFiles.isEmpty()) {
					final ProjectBullet projectBullet = new ProjectBullet(this, mainProjectFile, count++);
					projectBullet.setLocation(new Point(abscissa, ordinate + 10));
					this.bullets.add(projectBullet);
					abscissa += ProjectBullet.STANDARD_WIDTH + X_SPACING;
				}
				else {
					final FavoriteBulletGroup favoriteBulletGroup = new FavoriteBulletGroup(this, mainProjectFile, count++, selectedFiles.toArray(new File[selectedFiles.size()]));
					favoriteBulletGroup.setLocation(new Point(abscissa, ordinate));
					this.bullets.add(favoriteBulletGroup);
					abscissa += 160 + X_SPACING;
				}
			}
			// This second pass removes, from each group, any associated file that a later bullet
			// shows as its own project, because that project already has a bubble of its own.
			for(int i = 0; i < this.bullets.size(); ++i) {
				final Bullet currentBullet = this.bullets.get(i);
				if(currentBullet instanceof FavoriteBulletGroup) {
					final FavoriteBulletGroup favoriteBulletGroup = ((FavoriteBulletGroup)currentBullet);
					for(final File associatedProjectFile : favoriteBulletGroup.getAssociatedProjectFiles()) {
						for(int j = i + 1; j < this.bullets.size(); ++j) {
							final Bullet anotherBullet = this.bullets.get(j);
							if(anotherBullet instanceof ProjectBullet) {
								final ProjectBullet aBullet = (ProjectBullet)anotherBullet;
								if(associatedProjectFile.equals(aBullet.getProjectFile())) {
									favoriteBulletGroup.removeAssociatedProjectFile(associatedProjectFile);	
									break;
								}
							}
							else if(anotherBullet instanceof FavoriteBulletGroup) {
								final FavoriteBulletGroup aGroup = (FavoriteBulletGroup)anotherBullet;
								if(associatedProjectFile.equals(aGroup.getFavoriteProjectFile())) {
									favoriteBulletGroup.removeAssociatedProjectFile(associatedProjectFile);
									break;
								}
							}
						}
					}
					// A group left with no associated file is replaced by a single bubble with the
					// same file and index. The new bubble is moved 10 pixels down to match
					// single-bubble placement. Every later bullet shifts left by 20, the
					// difference between a group's 170 advance and a single bubble's 150.
					if(favoriteBulletGroup.getAssociatedProjectFiles().length == 0) {
						final ProjectBullet newBullet = new ProjectBullet(this, favoriteBulletGroup.getFavoriteProjectFile(), favoriteBulletGroup.getFavoriteIndex());
						this.bullets.set(i, newBullet);
						final Point location = favoriteBulletGroup.getLocation();
						location.setLocation(location.x, location.y + 10);
						newBullet.setLocation(location);
						for(int j = i + 1; j < this.bullets.size(); ++j) {
							// On déplace la liste au complet par le décalage (puisque nous avons retiré une entête)
							final Point aLocation = this.bullets.get(j).getLocation();
							aLocation.move(aLocation.x - X_SPACING * 2, aLocation.y);
						}
					}
				}
			}
			// The bounding box is measured from the origin, so the top-left margin of 0 is part of
			// what gets centered.
			int xMax = 0;
			int yMax = 0;
			for(final Bullet bullet : this.bullets) {
				final Dimension bulletDimension = bullet.getDimensions();
				if(bullet.getLocation().x + bulletDimension.width > xMax) {
					xMax = bullet.getLocation().x + bulletDimension.width;
				}
				if(bullet.getLocation().y + bulletDimension.height > yMax) {
					yMax = bullet.getLocation().y + bulletDimension.height;
				}
			}
			// The offset centers the box from (0, 0) to (xMax, yMax) in the panel. For a width of
			// 800 and xMax 700, every bullet moves right by 50. It goes negative when the layout
			// is wider than the panel.
			final int xOffset = (this.getWidth() - xMax) / 2; // Peut être négatif
			final int yOffset = (this.getHeight() - yMax) / 2;
			for(final Bullet bullet : this.bullets) {
				final Point currentLocation = bullet.getLocation();
				bullet.setLocation(new Point(currentLocation.x + xOffset, currentLocation.y + yOffset));
			}
			this.repaint();
		}
	}
	
	/**
	 * {@inheritDoc}
	 * <br/>
	 * Peint chacune des composantes du panel, soit le fond et chacune des bulles.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		// Quality hints are set before the background fill so that bullet shapes and text are
		// antialiased. The fill covers the whole panel, under every bullet.
		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setColor(BACKGROUND_COLOR);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		// Bullets paint in list order on a snapshot, so later bullets draw over earlier ones.
		for(final Bullet bullet : this.getSynchronizedBullets()) {
			final Point tempMouseCoordinates = this.mouseCoordinates; // On s'assure de ne pas poursuivre avec une nouvelle position fausse
			bullet.paint(g2d, tempMouseCoordinates);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public File getRecentProjectFile(final int index) {
		// This and the Painter methods below forward unchanged to the application interface, which
		// gives bullets their data and actions through this panel.
		return this.softwareInterface.getRecentProjectFile(index);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRecentProjectFileCount() {
		return this.softwareInterface.getRecentProjectFileCount();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public File getLinkedFile(final File linkFile) {
		return this.softwareInterface.getLinkedFile(linkFile);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProjectFileExtension() {
		return this.softwareInterface.getProjectFileExtension();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void newProject() throws VetoException {
		// A VetoException from the application goes straight back to the calling bullet.
		this.softwareInterface.newProject();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openProject() throws VetoException {
		this.softwareInterface.openProject();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openProject(final File projectFile) {
		this.softwareInterface.openProject(projectFile);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isProjectOpened() {
		return this.softwareInterface.isProjectOpened();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addProjectOpenedHistoryLine() {
		this.softwareInterface.addProjectOpenedHistoryLine();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addProjectCreatedHistoryLine() {
		this.softwareInterface.addProjectCreatedHistoryLine();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(final ImageType imageType) {
		return this.softwareInterface.getImage(imageType);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMessage(final MessageType messageType) {
		return this.softwareInterface.getMessage(messageType);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getThumbnail(final File projectFile) {
		return this.softwareInterface.getThumbnail(projectFile);
	}
	
	/**
	 * Classe interne.
	 * Thread utilisé pour temporiser la mise-à-jour du panel.
	 *
	 */
	private class UpdateBulletThread extends Thread {
		@Override
		public void run() {
			try {
				// An interrupt during the sleep ends the thread without any update.
				Thread.sleep(UPDATE_BULLET_THREAD_DELAY);
				// Only the most recently started thread rebuilds. The rebuild then runs on this
				// background thread, under the list lock.
				if(this == ProjectInvestigator.this.updateBulletThread) {
					ProjectInvestigator.this.updateBullets();
				}
			}
			catch(InterruptedException e) {
			}
		}
	}
	
}
