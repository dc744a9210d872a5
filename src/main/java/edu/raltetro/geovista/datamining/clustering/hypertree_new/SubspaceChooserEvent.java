/*
 * Event whose only content is its source, the chooser.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import java.util.EventObject;

public class SubspaceChooserEvent extends EventObject {
  public SubspaceChooserEvent(Object source) {
    super(source);
  }
}
