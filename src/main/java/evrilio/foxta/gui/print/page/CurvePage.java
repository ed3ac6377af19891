/*
 * A landscape page that lays out a row of curve pictures under a title. The constructor scales
 * each picture to a size that depends on the Format and places the pictures side by side; it also
 * creates the title block. Pictures and free blocks are kept in separate lists. Drawing paints the
 * pictures first and then the blocks, so blocks appear on top. Hit testing searches the blocks
 * first. addBloc and removeBloc only change the block list.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * Page vide dans laquelle on va dessiner l'image de la courbe
 */
public class CurvePage extends AbstractPage implements ModifiablePage {

    /**
     * The picture list as passed in; the constructor sets the scale and position of each of its
     * blocks.
     */
    private final List2<PictureBlock> _imgs;

    /**
     * Title after label lookup; it is used only to build the title block.
     */
    private final String _titre;

    /**
     * Title block plus any blocks added later through addBloc.
     */
    private final List2<Block> _blocs;

    /**
     * Constructeur
     * 
     * @param titre
     *            Titre à donner au graphique
     * @param img
     *            Images des courbes
     * @param format
     *            Le format à adopter pour la courbe
     */
    public CurvePage(String titre, List2<PictureBlock> img, Format format) {
        // The title size defaults to 28.
        this(titre, img, format, 28);
    }

    /**
     * Constructeur
     * 
     * @param titre
     *            Titre à donner au graphique
     * @param img
     *            Images des courbes
     * @param format
     *            Le format à adopter pour la courbe
     * @param titleSize
     *            Taille du titre
     */
    public CurvePage(String titre, List2<PictureBlock> img, Format format, int titleSize) {
        // A null title uses the "courbes" label. A title that is a defined resource key is
        // translated; anything else is printed as given.
        if (titre != null) {
            if (Resource.isDefined(titre)) {
                _titre = Resource.getLabel(titre);
            } else {
                _titre = titre;
            }
        } else {
            _titre = Resource.getLabel("courbes");
        }
        _imgs = img;

        // Formats not matched below (or null) leave each picture at a requested size of 1 × 1.
        int width = 1;
        int height = 1;

        if (format == Format.UNE_IMAGE) {
            width = PRINTABLE_WIDTH_LANDSCAPE - 30;
            height = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.DEUX_EN_LONG) {
            // The usable width (printable width − 30) is split evenly, with integer division. For
            // example, a usable width of 970 gives 485 per picture for two pictures and 323 each
            // for three.
            width = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 2;
            height = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.TROIS_EN_LONG) {
            width = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 3;
            height = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.QUATRE_EN_LONG) {
            width = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 4;
            height = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        }

        // Pictures start at x 45 and y 85, and each next x adds the width the previous block
        // reports after scaling. Two 485-wide pictures land at x 45 and x 530.
        int decalage = 45;
        for (int i = 0; i < _imgs.size(); i++) {
            _imgs.get(i).setScale(width, height);
            _imgs.get(i).setX(decalage);
            _imgs.get(i).setY(85);

            decalage += _imgs.get(i).getWidth();
        }

        _blocs = new SmartList<Block>();
        TitleBlock bTitre = new TitleBlock(_titre, false, titleSize);
        bTitre.setX(40);
        bTitre.setY(40);
        _blocs.add(bTitre);
    }

    @Override
    public Block getBlocUnder(int x, int y) {
        // Blocks are tested before pictures and the first hit wins, so a block placed over a
        // picture is the one picked. The method returns null when no block or picture contains the
        // point.
        for (int i = 0; i < _blocs.size(); i++) {
            if (_blocs.get(i).contains(x, y)) {
                return _blocs.get(i);
            }
        }
        for (int i = 0; i < _imgs.size(); i++) {
            if (_imgs.get(i).contains(x, y)) {
                return _imgs.get(i);
            }
        }
        return null;
    }

    @Override
    protected void draw(Graphics2D g2d) {
        // Pictures are painted first so that the title and added blocks overlay them.
        for (int i = 0; i < _imgs.size(); i++) {
            _imgs.get(i).dessineBloc(g2d);
        }
        for (int i = 0; i < _blocs.size(); i++) {
            _blocs.get(i).dessineBloc(g2d);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBloc(Block bloc) {
        // An added block is drawn on top of the pictures and takes priority over them in
        // getBlocUnder.
        _blocs.add(bloc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeBloc(Block bloc) {
        // Only blocks in the block list can be removed; pictures are not affected.
        _blocs.remove(bloc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOrientation() {
        // 0 : paysage
        return 0;
    }
}
