package edu.raltetro.geovista.datamining.dimension;

import java.util.EventListener;

/**
 * A colour-only change goes to colorChangedEvent, not to classificationChangedEvent.
 */
public interface ClassificationListener extends EventListener {
    // the classification is changed.
    void classificationChangedEvent(ClassificationEvent e);
    
    // just the color is changed
    void colorChangedEvent(ClassificationEvent e);
}
