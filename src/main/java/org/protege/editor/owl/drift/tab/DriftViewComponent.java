/*
 * Embeds the drift metrics panel in an OWL view: initialisation builds a Metrics panel for the
 * view's model manager and pins it to the top of a scrolling container, and disposal lets that
 * panel detach its button listeners.
 */
package org.protege.editor.owl.drift.tab;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

import org.protege.editor.owl.examples.tab.ScrollablePanel;
import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

public class DriftViewComponent extends AbstractOWLViewComponent{
	private static final long serialVersionUID = -4515710047558710080L;
	private Metrics metricsComponent;
	
	protected void initialiseOWLView() throws Exception {
		getView();
		metricsComponent = new Metrics(this.getOWLModelManager());
		
		this.setLayout(new BorderLayout());
		ScrollablePanel container = new ScrollablePanel();
		container.setLayout(new BorderLayout());
		container.add(metricsComponent,BorderLayout.BEFORE_FIRST_LINE);
		container.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
		JScrollPane mainWindow = new JScrollPane(container);
		this.add(mainWindow, BorderLayout.CENTER);
		
		
	}

	/**
	 * Relies on initialiseOWLView having already set metricsComponent.
	 */
	protected void disposeOWLView() {
		this.metricsComponent.dispose();
	}

}
