/*
 * Describes a result file tied to one lowercase family character and one axis, deriving the file
 * name from both and keeping them so callers can read them back.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.foxta.file.ResultFile;

public class ChgResultFile extends ResultFile<GroupieVariant> {

    private final char lowerCasedFamilyCharacter;
    private final Axis axis;

    public ChgResultFile(char lowerCasedFamilyCharacter, Axis axis) {
        // The axis name is lowercased and written twice: family 'a' with Axis.Y gives the name
        // "_a_yy.chg".
        super("_" + lowerCasedFamilyCharacter + "_" + axis.name().toLowerCase() + axis.name().toLowerCase() + ".chg", false);

        this.lowerCasedFamilyCharacter = lowerCasedFamilyCharacter;
        this.axis = axis;
    }

    public char getLowerCasedFamilyCharacter() {
		return lowerCasedFamilyCharacter;
	}
    
    public Axis getAxis() {
    	return axis;
    }
}
