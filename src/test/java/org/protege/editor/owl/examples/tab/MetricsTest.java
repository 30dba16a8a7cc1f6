/*
 * Exercises the examples tab's Metrics panel through PanelHarness, which gives it a model manager
 * whose active ontology is version 1. The chosen file is set on loadedOntology directly, Calculate
 * is pressed, and the tables and error text are read back. Besides the averages, matrices and
 * rankings, the tests check that the panel registers one listener, follows an active-ontology
 * change and removes that listener on dispose.
 */
package org.protege.editor.owl.examples.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.protege.editor.owl.PanelHarness.cells;
import static org.protege.editor.owl.PanelHarness.error;
import static org.protege.editor.owl.PanelHarness.find;
import static org.protege.editor.owl.PanelHarness.press;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;
import org.protege.editor.owl.PanelHarness;
import org.protege.editor.owl.model.event.EventType;
import org.protege.editor.owl.model.event.OWLModelManagerChangeEvent;
import org.semanticweb.owlapi.apibinding.OWLManager;

public class MetricsTest {

    @Test
    public void calculateShowsTheAverageTheFourMatricesAndTheFourRankings() throws Exception {
        Metrics metrics = new Metrics(new PanelHarness().modelManager);
        // The field can be set directly because this test sits in the panel's package.
        metrics.loadedOntology = PanelHarness.VERSION_2;
        // The second press comes while the first run is going: it starts no run, so no table shows twice.
        press(metrics, "Calculate", 2);
        for (JButton button : find(metrics, JButton.class)) {
            assertTrue(button.isEnabled());
        }

        assertNull(error(metrics));
        List<JTable> tables = find(metrics, JTable.class);
        // Nine tables: the averages, four matrices and four rankings, found depth-first in
        // component order, so index 2 is the intensional matrix, 7 the extensional ranking and 8
        // the whole ranking.
        assertEquals(9, tables.size());
        // The values agree with the drift tab's run on the same two versions.
        assertEquals("[[Label, Intentional, Extensional, Whole], [0.43, 0.26, 0.22, 0.31]]",
                cells(tables.get(0)).toString());
        // The matrices have no header: the later version's names are their first row.
        assertEquals("[[ , ComputerBased, MixedMedia, SoftwareBased], [ComputerBased, 0.00, 1.00, 0.00], "
                + "[MixedMedia, 1.00, 0.00, 0.00], [SoftwareBased, 0.00, 0.00, 0.33]]", cells(tables.get(2)).toString());
        // Each concept's mean over every pair it is in, on either side: SoftwareBased (0+0+1+0+0+1)/6.
        assertEquals("[[Rank, Concept, Stability], [1, SoftwareBased, 0.33], [2, ComputerBased, 0.25], "
                + "[3, MixedMedia, 0.08]]", cells(tables.get(7)).toString());
        // ComputerBased's whole row 0.48, 0.35, 0.17 plus its column 0.48, 0.53, 0.14 gives 2.15
        // over 6 ≈ 0.36, with the diagonal cell counted once on each side.
        assertEquals("[[Rank, Concept, Stability], [1, ComputerBased, 0.36], [2, SoftwareBased, 0.33], "
                + "[3, MixedMedia, 0.23]]", cells(tables.get(8)).toString());
    }

    @Test
    public void calculateShowsAnErrorWithoutAChosenFileAndForAFileThatIsNoOntology() throws Exception {
        Metrics metrics = new Metrics(new PanelHarness().modelManager);
        // A new panel has no chosen file, so this first press ends in the no-file message.
        press(metrics, "Calculate");
        assertEquals("Could not find a loaded ontology.", error(metrics));

        metrics.loadedOntology = PanelHarness.NOT_AN_ONTOLOGY;
        press(metrics, "Calculate");
        assertTrue(error(metrics).startsWith("There was an error calculating concept drift:\n\n"
                + "org.semanticweb.owlapi.io.UnparsableOntologyException"));
        assertTrue(find(metrics, JTable.class).isEmpty());
    }

    @Test
    public void thePanelComparesTheOntologyMadeActiveLastUntilDisposed() throws Exception {
        PanelHarness harness = new PanelHarness();
        Metrics metrics = new Metrics(harness.modelManager);
        // Building the panel registers exactly one listener with the model manager.
        assertEquals(1, harness.listeners.size());
        // Version 2 becomes active and the listener is told so directly, with the event type
        // Protégé sends after an active-ontology change.
        harness.active = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(PanelHarness.VERSION_2);
        ((ActiveOntologyListener) harness.listeners.get(0)).handleChange(
                new OWLModelManagerChangeEvent(harness.modelManager, EventType.ACTIVE_ONTOLOGY_CHANGED));
        metrics.loadedOntology = PanelHarness.VERSION_2;
        // Both sides are now version 2, so every concept is compared with every concept of the
        // same version, including itself.
        press(metrics, "Calculate");
        // Version 2 against itself, where version 1 gives 0.43, 0.26, 0.22, 0.31.
        assertEquals("[[Label, Intentional, Extensional, Whole], [0.48, 0.33, 0.33, 0.38]]",
                cells(find(metrics, JTable.class).get(0)).toString());
        // Disposing has to unregister the listener, so that later active-ontology changes no
        // longer reach this panel.
        metrics.dispose();
        assertTrue(harness.listeners.isEmpty());
    }
}
