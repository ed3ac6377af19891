package evrilio.foxta.business.module.tasplaq;

/**
 * Marker interface for automatically built calculation meshes.
 */
public interface AutomaticMesh {}
