package evrilio.foxta.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

import evrilio.common.Dimension2D;
import evrilio.common.Tools;

/**
 * A font shape with absolute coordinate
 */
public class AbsoluteFontShape extends AbstractFontShape
{
    /**
     * Constructor
     * @param string the font required char sequence
     * @param x_BH_pt the <b>bottom baseline left point</b> of the string
     * @param y_BH_pt  the <b>bottom baseline left point of the string</b>
     * @param anchorLocation the location of the text anchor around the origin of the text
     */
    public AbsoluteFontShape(String string,double x_BH_pt,double y_BH_pt,AnchorLocation anchorLocation,Graphics2D graphics2D)
    {
        // The outline is built in a static helper because it must be passed to the Area
        // constructor before any field can be set.
        super(buildGlyph(string,x_BH_pt,y_BH_pt,anchorLocation,graphics2D));
        Dimension2D bounds = Tools.getStringBounds(string, graphics2D.getFont(),graphics2D.getFontRenderContext());
        AffineTransform pTransform = AffineTransform.getTranslateInstance(x_BH_pt,y_BH_pt);
        // The same anchor offset is applied here as in buildGlyph, so that the stored dimensions
        // match the drawn outline.
        anchorLocation.applyTransform(pTransform, bounds);
        dimensions = Tools.getStringBounds(string, graphics2D.getFont(),
        						new FontRenderContext(pTransform, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON));
    }

    /**
     * Builds a text glyph
     * @param string the font required char sequence
     * @param x_BH_pt the <b>bottom baseline left point</b> of the string
     * @param y_BH_pt  the <b>bottom baseline left point of the string</b>
     * @param anchorLocation the location of the text anchor around the origin of the text
     * @param graphics2D the graphics2D for this font shape creation
     * @return the text glyph
     */
    private static Shape buildGlyph(String string,double x_BH_pt,double y_BH_pt,AnchorLocation anchorLocation,Graphics2D graphics2D)
    {
        Dimension2D bounds = Tools.getStringBounds(string, graphics2D.getFont(), graphics2D.getFontRenderContext());
        AffineTransform pTransform = AffineTransform.getTranslateInstance(x_BH_pt,y_BH_pt);
        anchorLocation.applyTransform(pTransform, bounds);
       	// The offset transform is given to the render context, and the outline is also drawn at
       	// the translation. The origin is therefore the baseline point moved by the anchor offset.
       	GlyphVector glyphVector = graphics2D.getFont().createGlyphVector(new FontRenderContext(pTransform,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB, RenderingHints.VALUE_FRACTIONALMETRICS_ON), string);
        return glyphVector.getOutline((float)pTransform.getTranslateX(),(float)pTransform.getTranslateY());
    }
}
