/*
 * Base for the property classes: stores the name and a list of modification listeners, which
 * subclasses notify through fireModified once their own change checks pass.
 */
package evrilio.property;

import evrilio.common.List2;
import evrilio.common.SmartList;

public abstract class AbstractProperty<P extends AbstractProperty<P>> implements Property {

	protected final String propertyName;
	protected final List2<ModificationListener> modificationListeners;

	protected AbstractProperty(String propertyName) {
		this.propertyName = propertyName;
		modificationListeners = new SmartList<>();
	}

	@Override
	public String getPropertyName() {
		return propertyName;
	}

	protected void fireModified(final ModificationType modificationType) {
		for (final ModificationListener modificationListener : modificationListeners)
			modificationListener.notifyModification(modificationType);
	}

	/**
	 * Returns this cast to the self-type P, so calls can be chained on the concrete class.
	 */
	@SuppressWarnings("unchecked")
	public P addModificationListener(final ModificationListener modificationListener) {
		modificationListeners.add(modificationListener);
		return (P) this;
	}

}
