package evrilio.foxta.business.interactiondiagram.util;

/**
 * A possible status for processing.
 * 
 */
public enum Status {

   // ---------------------------------------------------------------------------
   // values
   // ---------------------------------------------------------------------------

   NO_JOB, VERIFYING_ORIGIN, DETERMINING_AXIS_BOUNDS, DETERMINING_QUADRANT_BOUNDS, MUST_END_JOB, VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS, DETERMINING_AXIS_AND_QUADRANT_BOUNDS

}
