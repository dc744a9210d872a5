/*
 * Receiver of chooser events; subspaceSelected runs when a subspace-list entry is picked.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import java.util.EventListener;

public interface SubspaceChooserListener extends EventListener {
  public void subspaceSelected(SubspaceChooserEvent e);
  public void subspaceConstructed(SubspaceChooserEvent e);
}
