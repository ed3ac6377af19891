/*
 * Keeps at most one Record for each survey and soil layer pair, in a two-level map keyed first by
 * survey, then by layer. The map is kept in step with the surveys and terrain layers exposed by
 * the SurveyContainer. getRecord first drops entries whose survey or layer is gone, then creates a
 * StandardRecord for each missing pair. getAllRecords only drops entries and never creates any, so
 * it returns just the records already present.
 */
package evrilio.foxta.business.module.tasseldo;

import java.util.HashMap;
import java.util.List;

import evrilio.common.SmartList;
import evrilio.foxta.business.SoilLayer;

public class RecordContainer {
    private final SurveyContainer surveyContainer;
    /**
     * The outer key is the survey; the inner map holds one record per soil layer of that survey.
     */
    private final HashMap<Survey, HashMap<SoilLayer, Record>> recordsMap = new HashMap<>();

    public RecordContainer(SurveyContainer surveyContainer) {
        this.surveyContainer = surveyContainer;
    }

    public Record getRecord(Survey survey, SoilLayer layer) {
        synchronizeRecords();
        // The survey must be in the container's list and the layer in its terrain;
        // synchronizeRecords then guarantees both map levels hold an entry for them.
        return recordsMap.get(survey).get(layer);
    }

    private void synchronizeRecords() {
        removeUnexistingSoilsAndSurveys();

        // A candidate record is built for every pair, and createIfNotExists drops it when the pair
        // already has one, so stored base cotations survive. With 3 layers and 2 surveys, 6
        // candidates are built on each call.
        for (SoilLayer soil : surveyContainer.terrainProperty().get().getSoilLayers()) {
            for (Survey survey : surveyContainer.surveysProperty()) {
                createIfNotExists(new StandardRecord(surveyContainer, survey, soil));
            }
        }
    }

    private void removeUnexistingSoilsAndSurveys() {
        // The keys are copied into an array first, so entries can be removed without changing the
        // map while its key set is being iterated.
        Survey[] surveys = recordsMap.keySet().toArray(new Survey[recordsMap.keySet().size()]);
        for (Survey survey : surveys) {
            if (!surveyContainer.surveysProperty().contains(survey)) {
                recordsMap.remove(survey);
            } else {
                SoilLayer[] soils = recordsMap.get(survey).keySet().toArray(new SoilLayer[recordsMap.get(survey).keySet().size()]);
                for (SoilLayer soil : soils) {
                    // Each layer is checked against the current terrain; a survey that stays keeps
                    // its inner map and loses only its removed layers.
                    if (!surveyContainer.terrainProperty().get().contains(soil)) {
                        recordsMap.get(survey).remove(soil);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the survey's inner map or the layer entry was added. It returns false only
     * when the pair already held a record, and in that case the passed record is not stored.
     */
    private boolean createIfNotExists(Record record) {
        boolean created = false;
        if (!recordsMap.containsKey(record.surveyProperty().get())) {
            recordsMap.put(record.surveyProperty().get(), new HashMap<>());
            created = true;
        }
        if (!recordsMap.get(record.surveyProperty().get()).containsKey(record.soilLayerProperty().get())) {
            recordsMap.get(record.surveyProperty().get()).put(record.soilLayerProperty().get(), record);
            created = true;
        }
        return created;
    }

    /**
     * For an existing pair, only the base cotation is copied onto the stored record and the passed
     * instance is dropped. No pruning happens here.
     */
    public void addOrUpdateRecord(Record record) {
        if (!createIfNotExists(record)) {
            recordsMap.get(record.surveyProperty().get()).get(record.soilLayerProperty().get()).
                    baseCotationProperty().set(record.baseCotationProperty().get());
        }
    }

    public List<Record> getAllRecords() {
        removeUnexistingSoilsAndSurveys();

        List<Record> allRecords = new SmartList();
        // The order follows HashMap iteration, not the order of surveys or layers.
        recordsMap.values().forEach(map -> {
            map.values().forEach(record -> {
                allRecords.add(record);
            });
        });
        return allRecords;
    }
}
