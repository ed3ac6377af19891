package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics2D;
import java.text.DateFormat;

import evrilio.common.Resource;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.resultpanel.ResultPanel;
import evrilio.foxta.metier.module.Module;

/**
 * Classe représentant une capture graphique provenant d'un résultat.
 */
public abstract
    class GraphicalResultPrintShot <
        M extends Module,
        R extends ResultPanel
    > extends ResultPrintShot<M,R> {

    /** Image représentant le graphique de résultat. */
    protected DivisibleImage image;

    /** Largeur du contour entourant l'image à imprimer. */
    protected int width;

    /** Hauteur du contour entourant l'image à imprimer. */
    protected int height;

    /**
     * Construit une nouvelle capture graphique de résultat, à partir d'une
     * image.
     * @param image Image à associer.
     * @param module Module associé à la capture.
     */
    public GraphicalResultPrintShot(DivisibleImage image, M module) {
        super(module);
        this.image = image;
        // The thumbnail is registered under the image object itself, so every later replacement of
        // the image must remove the old entry first, as redrawImage does in the subclasses.
        ThumbnailManager.addThumbnail(image,getHighQualityThumbnail(image));
        // The outline starts at the size of the given image; the setters below then drive
        // redrawing from these values.
        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * Renvoie la hauteur de l'image.
     * @return Hauteur de l'image.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Change la hauteur de l'image.
     * @param height Nouvelle hauteur (pixels).
     */
    public void setHeight(int height) {
        // Zero or negative sizes are ignored, so the last valid size and image are kept.
        if (height <= 0) {
            return;
        }
        // An unchanged size returns early, which avoids a redraw and keeps the capture from being
        // marked as modified.
        if (this.height == height ) {
            return;
        }
        this.height = height;
        // The redraw comes before setModified so that the capture is only flagged once the new
        // image exists.
        redrawImage();
        setModified();
    }

    /**
     * Renvoie la largeur de l'image.
     * @return Largeur de l'image.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Change la largeur de l'image.
     * @param width Nouvelle largeur (pixels).
     */
    public void setWidth(int width) {
        if (width <= 0) {
            return;
        }
        if (this.width == width) {
            return;
        }
        this.width = width;
        redrawImage();
        setModified();
    }

    /** Renvoie l'image représentant le graphique de résultat.
     * @return Image du graphique.
     */
    public DivisibleImage getImage() {
        return image;
    }

    @Override
    public DivisibleImage getPreviewImage() {
        return getImage();
    }

    /** Réalise une mise à jour de l'image de prévisualisation de l'objet. */
    public void updatePreviewImage() {
        redrawImage();
    }

    public long getMemoryAmount() {
        // Fixed overhead plus 4 bytes per pixel; for example a 200 x 100 preview gives 118 +
        // 200*100*4 = 80118.
        return 118L
            + (long) getPreviewImage().getWidth()*getPreviewImage().getHeight()*4L;
    }

    /* Eléments visuels ************************************ */
    /**
     * Représentation graphique de la capture.
     *
     * +----------------------------+
     * |                            |
     * |  Modifié ...               |
     * |           +-----------+    |
     * |           |       OOOO|    |
     * |           |     O     |    |
     * |           |     O     |    |
     * |           |    O      |    |
     * |           |   O       |    |
     * |           |OOOO       |    |
     * |           +-----------+    |
     * |                            |
     * +----------------------------+
     *
     * @param g2d Contexte graphique à utiliser pour dessiner.
     */
    public void paint(Graphics2D g2d,
            boolean selected,
            ConfigurationDialog configurationDialog) {
        // A disabled capture is drawn with a grayscale copy of its thumbnail, at x = 110, y = 4.
        g2d.drawImage(
            isEnabled() ?
            getThumbnail() :
            getGrayscaleImage(getThumbnail()),
            110,4,
            configurationDialog
        );
        // The "modified at" line is shown only once the modification date differs from the
        // creation date.
        if (!getCreationDate().equals(getModificationDate())) {
            g2d.drawString(
                Resource.getLabel("modifie_a") +
                " " + DateFormat.getTimeInstance().format(getModificationDate()),
                10 , 20
            );
        }
    }

    /** Calcule la nouvelle image à partir des nouvelles dimensions. */
    protected abstract void redrawImage();
}
