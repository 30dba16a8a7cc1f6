package org.protege.editor.owl.examples.tab;

import org.protege.editor.owl.model.event.EventType;
import org.protege.editor.owl.model.event.OWLModelManagerChangeEvent;
import org.protege.editor.owl.model.event.OWLModelManagerListener;

/**
 * Receives model manager events for the Metrics tab, reacting only to changes of the active
 * ontology.
 */
class ActiveOntologyListener implements OWLModelManagerListener {

	final Metrics owner;
	
	ActiveOntologyListener(Metrics owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleChange(OWLModelManagerChangeEvent event) {
		// Other event types are ignored. The owner's next calculation uses the new active ontology.
		if (event.getType() == EventType.ACTIVE_ONTOLOGY_CHANGED) {
			owner.activeOntology = event.getSource().getActiveOntology();
			// @TODO If a user has opened a new ontology, a question should be displayed
			// to ensure they actually want to do version comparisons with this one
		}
	}

}
