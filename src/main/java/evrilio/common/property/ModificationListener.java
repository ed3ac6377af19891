package evrilio.common.property;

@FunctionalInterface
public interface ModificationListener {
	void notifyModification(ModificationType mt);
}
