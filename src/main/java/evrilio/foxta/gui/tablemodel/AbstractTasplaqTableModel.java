/*
 * Base for table models tied to one plate variant. It keeps the variant for subclasses and
 * provides a helper that labels a row by the extent of its zone.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public abstract class AbstractTasplaqTableModel extends DirectTableModel {
    
    protected final TasplaqVariant variant;

    protected AbstractTasplaqTableModel(NewRowProvider newRowProvider, TasplaqVariant variant) {
        super(newRowProvider);
        this.variant = variant;
    }

    protected AbstractTasplaqTableModel(Object[] defaultLine, TasplaqVariant variant) {
        super(defaultLine);
        this.variant = variant;
    }
    
    
    
    
    /**
     * Builds the label from the zone bounds alone. When the plate mode is usable in 3D both axes
     * appear, as [x:minX~maxX, y:minY~maxY]; otherwise only [x:minX~maxX] appears.
     */
    protected static String getRowZonePrefix(TasplaqVariant variant,
                                             int rowIndex, ZoneValue valeurZone) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            return "["
                    + "x:"
                    + valeurZone.getMinX()
                    + "~"
                    + valeurZone.getMaxX()
                    + ", "
                    + "y:"
                    + valeurZone.getMinY()
                    + "~"
                    + valeurZone.getMaxY()
                    + "]";
        }
        return "["
                + "x:"
                + valeurZone.getMinX()
                + "~"
                + valeurZone.getMaxX()
                + "]";
    }
    
}
