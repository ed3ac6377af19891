/*
 * Marker annotation with no members, placed on types and kept at runtime so code can test for it
 * by reflection.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SoilOnOrdinate {}
