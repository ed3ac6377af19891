/*
 * Shared base for group geometry wizards that stores the parent Modifiable notified by subclass
 * listeners. It answers true by default, for any variant, to both the result-file removal and the
 * modification-counter questions.
 */
package evrilio.foxta.business.entity.group;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractGroupGeometryWizard implements GroupGeometryWizard {
	
	protected Modifiable parentModifiable = NULL_MODIFIABLE;
	
	@Override
	public GroupGeometryWizard setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;
		return this;
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		return true;
	}
	
	@Override
	public boolean shouldIncrementModificationCounter(Variant<?> variant) {
		return true;
	}

}
