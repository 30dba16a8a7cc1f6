/*
 * Runs the drift tab's Metrics panel end to end through PanelHarness, whose model manager has
 * version 1 as the active ontology, while the chosen file is written straight into the panel's
 * private field. One test presses Measure Drift twice and checks the averages table, the
 * rows-and-columns caption and the four aspect matrices against version 2. The other checks the
 * error texts shown for no file and for a file that cannot be parsed.
 */
package org.protege.editor.owl.drift.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.protege.editor.owl.PanelHarness.cells;
import static org.protege.editor.owl.PanelHarness.error;
import static org.protege.editor.owl.PanelHarness.find;
import static org.protege.editor.owl.PanelHarness.press;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;
import org.protege.editor.owl.PanelHarness;

public class MetricsTest {

    /** The panel with a file chosen, as Browse leaves it; null is no file chosen. */
    private static Metrics chosen(File file) throws Exception {
        Metrics metrics = new Metrics(new PanelHarness().modelManager);
        // Reflection writes the private field that Browse would set, so no file chooser has to
        // open.
        Field loadedOntology = Metrics.class.getDeclaredField("loadedOntology");
        loadedOntology.setAccessible(true);
        loadedOntology.set(metrics, file);
        return metrics;
    }

    @Test
    public void measureDriftShowsTheAverageAndTheFourMatricesAgainstTheChosenVersion() throws Exception {
        Metrics metrics = chosen(PanelHarness.VERSION_2);
        // The second press comes while the first run is going: it starts no run, so no table shows twice.
        press(metrics, "Measure Drift", 2);
        // All buttons being enabled again shows that the run restores its controls when it ends,
        // even after a double press.
        for (JButton button : find(metrics, JButton.class)) {
            assertTrue(button.isEnabled());
        }

        assertNull(error(metrics));
        List<String> labels = new ArrayList<>();
        for (JLabel label : find(metrics, JLabel.class)) {
            labels.add(label.getText());
        }
        assertTrue(labels.contains("Rows: artworks-v1.owl Columns: artworks-v2.owl"));
        List<JTable> tables = find(metrics, JTable.class);
        // The five tables are the averages followed by one matrix each for label, intensional,
        // extensional and whole similarity.
        assertEquals(5, tables.size());
        // Each average matches the mean of the nine cells of its matrix below; for label, (0.93 +
        // 0.06 + 0.50 + 0.09 + 0.63 + 0.14 + 0.43 + 0.13 + 1.00) / 9 ≈ 0.43, and for extensional,
        // (0.5 + 0.5 + 1) / 9 ≈ 0.22.
        assertEquals("[[Label, Intensional, Extensional, Whole], [0.43, 0.26, 0.22, 0.31]]",
                cells(tables.get(0)).toString());
        // "Computer based" to "Computer-based" is 1 - 1/14; "Mixed media" to "Mixed-media work" 1 - 6/16.
        assertEquals("[[ , ComputerBased, MixedMedia, SoftwareBased], [ComputerBased, 0.93, 0.06, 0.50], "
                + "[MixedMedia, 0.09, 0.63, 0.14], [SoftwareBased, 0.43, 0.13, 1.00]]", cells(tables.get(1)).toString());
        // runsOn's range moved from ComputerBased to MixedMedia; SoftwareBased keeps hasVersion only.
        assertEquals("[[ , ComputerBased, MixedMedia, SoftwareBased], [ComputerBased, 0.00, 1.00, 0.00], "
                + "[MixedMedia, 1.00, 0.00, 0.00], [SoftwareBased, 0.00, 0.00, 0.33]]", cells(tables.get(2)).toString());
        // installation moved from MixedMedia to ComputerBased.
        assertEquals("[[ , ComputerBased, MixedMedia, SoftwareBased], [ComputerBased, 0.50, 0.00, 0.00], "
                + "[MixedMedia, 0.50, 0.00, 0.00], [SoftwareBased, 0.00, 0.00, 1.00]]", cells(tables.get(3)).toString());
        // Each whole cell is the mean of the three cells above it; for example, ComputerBased to
        // ComputerBased is (1 - 1/14 + 0 + 0.5) / 3 ≈ 0.48.
        assertEquals("[[ , ComputerBased, MixedMedia, SoftwareBased], [ComputerBased, 0.48, 0.35, 0.17], "
                + "[MixedMedia, 0.53, 0.21, 0.05], [SoftwareBased, 0.14, 0.04, 0.78]]", cells(tables.get(4)).toString());
    }

    @Test
    public void measureDriftShowsAnErrorWithoutAChosenFileAndForAFileThatIsNoOntology() throws Exception {
        Metrics metrics = chosen(null);
        press(metrics, "Measure Drift");
        // With the field null, the panel shows this fixed message instead of an exception text.
        assertEquals("Could not find a loaded ontology.", error(metrics));

        metrics = chosen(PanelHarness.NOT_AN_ONTOLOGY);
        press(metrics, "Measure Drift");
        // For a file that cannot be parsed, the message is the fixed prefix, a blank line and then
        // the OWL API exception's text.
        assertTrue(error(metrics).startsWith("There was an error calculating concept drift:\n\n"
                + "org.semanticweb.owlapi.io.UnparsableOntologyException"));
        assertTrue(find(metrics, JTable.class).isEmpty());
    }
}
