/*
 * Provides the surveys and the terrain that records are matched against. RecordContainer uses it
 * to prune and create records.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.property.ReadOnlyListProperty;
import evrilio.property.ReadOnlyObjectProperty;

public interface SurveyContainer {
    ReadOnlyListProperty<Survey> surveysProperty();

    ReadOnlyObjectProperty<Terrain> terrainProperty();
}
