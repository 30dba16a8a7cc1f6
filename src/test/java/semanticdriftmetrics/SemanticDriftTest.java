/*
 * Checks SemanticDrift over versions added in sequence, either as file paths or as in-memory
 * ontologies. Each adjacent pair of versions is compared. The results are read back as average
 * drifts, per-pair stability tables and concept rankings, with numbers returned as two-decimal
 * strings. A second test covers a version that has no concepts.
 */
package semanticdriftmetrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.protege.editor.owl.PanelHarness;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;

import semanticdriftmetrics.Constructors.AverageDrift;
import semanticdriftmetrics.Constructors.VersionPairs;

public class SemanticDriftTest {

    @Test
    public void comparesEachAdjacentPairOfVersionsInTheOrderAdded() throws Exception {
        SemanticDrift sd = new SemanticDrift();
        sd.addVersionFile(PanelHarness.VERSION_1.getPath());
        sd.addVersionFile(PanelHarness.VERSION_2.getPath());
        // Adding version 1 again gives three versions and two pairs: v1 to v2, then v2 to v1.
        sd.addVersionFile(PanelHarness.VERSION_1.getPath());

        ArrayList<AverageDrift> averages = sd.getAverageDrift();
        assertEquals(2, averages.size());
        // Every aspect is symmetric, so going back to version 1 drifts as much as leaving it.
        assertEquals("0.31", averages.get(1).getWhole());
        ArrayList<VersionPairs> pairs = sd.getWholeVersionPairs();
        assertEquals("artworks-v2.owl", pairs.get(1).getFrom());
        assertEquals("artworks-v1.owl", pairs.get(1).getTo());
        // Stability is looked up per pair of concept names within one version pair.
        assertEquals("0.53", pairs.get(1).getStabilityForPair("ComputerBased", "MixedMedia"));
        // The middle version's concepts are scored against both neighbours.
        ArrayList<RankedConcept> ranking = sd.getWholeRanking();
        // According to these assertions, ranks run from the highest stability (rank 1 at 0.36)
        // down to lower ones (rank 3 at 0.23).
        assertEquals("1 ComputerBased 0.36", ranking.get(0).getRank() + " " + ranking.get(0).getConcept() + " "
                + ranking.get(0).getStability());
        assertEquals("3 MixedMedia 0.23", ranking.get(2).getRank() + " " + ranking.get(2).getConcept() + " "
                + ranking.get(2).getStability());
    }

    @Test
    public void aVersionWithoutConceptsIsNamedAfterItsDocumentAndDriftsByNaN() throws Exception {
        SemanticDrift sd = new SemanticDrift();
        // This ontology has only an IRI and no file, so its label is expected to be the IRI's last
        // segment, "empty".
        sd.addOntology(OWLManager.createOWLOntologyManager().createOntology(IRI.create("http://example.org/versions/empty")));
        sd.addVersionFile(PanelHarness.VERSION_2.getPath());

        assertEquals("NaN", sd.getAverageDrift().get(0).getLabel());
        VersionPairs pair = sd.getLabelVersionPairs().get(0);
        assertEquals("empty", pair.getFrom());
        // The Y axis holds the from-version's concepts and is empty here, while the X axis lists
        // the target's three concepts.
        assertTrue(pair.getYAxis().isEmpty());
        assertEquals("[ComputerBased, MixedMedia, SoftwareBased]", pair.getXAxis().toString());
        assertTrue(sd.getLabelRanking().isEmpty());
    }
}
