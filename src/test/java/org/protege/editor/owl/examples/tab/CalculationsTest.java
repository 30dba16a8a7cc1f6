/*
 * Tests Calculations on tiny versions built in memory, each concept named and labelled with the
 * same string so label similarity can be worked out by hand. It checks that pair averages and
 * matrices cover every pairing of an earlier concept with a later one, and that the ranking
 * credits each pair's score to both concepts.
 */
package org.protege.editor.owl.examples.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CalculationsTest {

    private final Calculations calculations = new Calculations();

    /** A version whose concepts are each named after their one label. */
    private static OntologyManager version(String... names) {
        OntologyManager version = new OntologyManager("version");
        for (String name : names) {
            // Concepts go straight into the list that getConcepts returns, so no file is loaded
            // and nothing is extracted.
            version.getConcepts().add(new Concept(name, name, new ArrayList<>(Arrays.asList(name)),
                    Collections.emptySet(), Collections.emptySet(), new ArrayList<>()));
        }
        return version;
    }

    @Test
    public void averagesAndMatricesCoverTheCrossProductOfBothVersions() {
        OntologyManager one = version("aa", "bb");
        OntologyManager two = version("aa", "ab");
        // (aa,aa) 1, (aa,ab) 0.5, (bb,aa) 0, (bb,ab) 0.5
        assertEquals(0.5, calculations.labChartPair(one, two), 1e-9);
        // Rows are keyed by the earlier version's names: aa against aa scores 1, and aa against ab
        // scores 1 - 1/2 for one substitution over length 2.
        assertEquals("{aa=1.0, ab=0.5}", calculations.labChainPair(one, two).get("aa").toString());
        assertEquals("{aa=0.0, ab=0.5}", calculations.labChainPair(one, two).get("bb").toString());
        // An empty later version leaves no pairs to average, and the result is NaN rather than 0
        // or an exception.
        assertTrue(Double.isNaN(calculations.labChartPair(one, version())));
    }

    @Test
    public void rankingCreditsEachScoreToBothConceptsAndPutsTheHighestFirst() {
        ArrayList<OntologyManager> versions = new ArrayList<>(Arrays.asList(version("aa", "bb"), version("aa", "ab")));
        // aa: (1 + 1 + 0.5 + 0) / 4; ab: (0.5 + 0.5) / 2; bb: (0 + 0.5) / 2
        assertEquals("{aa=0.625, ab=0.5, bb=0.25}", calculations.labRank(versions).toString());
    }
}
