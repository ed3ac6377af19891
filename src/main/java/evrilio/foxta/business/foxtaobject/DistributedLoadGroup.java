package evrilio.foxta.business.foxtaobject;

/**
 * Groupe de charges lineiques
 */
public interface DistributedLoadGroup extends LoadGroup<DistributedLoad> {}
