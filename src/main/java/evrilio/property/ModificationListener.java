/*
 * Callback told which kind of change a property underwent.
 */
package evrilio.property;

@FunctionalInterface
public interface ModificationListener {
	void notifyModification(ModificationType mt);
}
