/*
 * Protégé OWL view that builds a Metrics panel from the workspace's model manager, pins it to the
 * top of a panel wrapped in a scroll pane, and disposes that panel when the view closes.
 */
package org.protege.editor.owl.examples.tab;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JScrollPane;

import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;

public class ExampleViewComponent extends AbstractOWLViewComponent {

    private static final long serialVersionUID = -4515710047558710080L;
    private Metrics metricsComponent;
    protected void initialiseOWLView() throws Exception {
        getView();
        metricsComponent = new Metrics(getOWLModelManager());
        setLayout(new BorderLayout());
        ScrollablePanel container = new ScrollablePanel();
        container.setLayout(new BorderLayout());
        container.add(metricsComponent, BorderLayout.PAGE_START);
        container.setBackground(Color.YELLOW);
        container.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        JScrollPane mainWindow = new JScrollPane(container);
        add(mainWindow, BorderLayout.CENTER);
    }

    @Override
    protected void disposeOWLView() {
        // Relies on initialiseOWLView having run first, since that is the only place
        // metricsComponent is assigned.
        metricsComponent.dispose();
    }
}
