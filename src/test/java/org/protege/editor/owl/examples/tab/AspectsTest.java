/*
 * Unit-tests Aspects on hand-built Concept objects, each made by a helper that fills in only the
 * part under test and leaves the rest empty. The cases pin worked numbers for each measure: the
 * best Levenshtein similarity over label pairs, the Jaccard index of direction-marked properties
 * and of instance names, the 1 and 0 results for empty sets, and total as the plain mean of the
 * three.
 */
package org.protege.editor.owl.examples.tab;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AspectsTest {

    private final Aspects aspects = new Aspects();

    private static Concept labelled(String... labels) {
        // IRI and name are the same on every concept built here, so the two sides differ only in
        // labels, properties or instances.
        return new Concept("iri", "name", new ArrayList<>(Arrays.asList(labels)), Collections.emptySet(),
                Collections.emptySet(), new ArrayList<>());
    }

    private static Concept withProperties(Set<Triplet> asDomain, Set<Triplet> asRange) {
        return new Concept("iri", "name", new ArrayList<>(), asDomain, asRange, new ArrayList<>());
    }

    private static Concept withInstances(String... instances) {
        return new Concept("iri", "name", new ArrayList<>(), Collections.emptySet(), Collections.emptySet(),
                new ArrayList<>(Arrays.asList(instances)));
    }

    @Test
    public void labelIsTheBestLevenshteinSimilarityOverAllPairsOfLabels() {
        // kitten to sitting: two substitutions and an insertion, over the longer length 7.
        assertEquals(1 - 3.0 / 7, aspects.label(labelled("kitten"), labelled("sitting")), 1e-9);
        // Only the best pair counts: Computer based against Computer-based needs one substitution
        // over length 14, and the assertion shows that no other pair scores higher.
        assertEquals(1 - 1.0 / 14, aspects.label(labelled("Painting", "Computer based"),
                labelled("Digital", "Computer-based")), 1e-9);
        // Two empty labels hit the zero-length case and count as identical, whereas a concept with
        // no labels at all never enters the loop and scores 0.
        assertEquals(1, aspects.label(labelled(""), labelled("")), 0);
        assertEquals(0, aspects.label(labelled(), labelled("Digital")), 0);
    }

    @Test
    public void intensionalIsTheJaccardIndexOfPropertiesSeenFromTheConcept() {
        Concept one = withProperties(
                new HashSet<>(Arrays.asList(new Triplet("runsOn", "A", "Device"))),
                new HashSet<>(Arrays.asList(new Triplet("makes", "Artist", "A"))));
        // Equal fields in other Triplet objects match; makes with Artist on the other side does not.
        Concept two = withProperties(
                new HashSet<>(Arrays.asList(new Triplet("runsOn", "B", "Device"), new Triplet("makes", "B", "Artist"))),
                Collections.emptySet());
        // One gives the strings <,runsOn,Device> and <Artist,makes,>, and two gives
        // <,runsOn,Device> and <,makes,Artist>; the domain side is dropped, so A and B don't
        // matter, and one shared string out of three distinct ones gives 1/3.
        assertEquals(1.0 / 3, aspects.intensional(one, two), 1e-9);
        Concept none = withProperties(Collections.emptySet(), Collections.emptySet());
        assertEquals(1, aspects.intensional(none, none), 0);
        // An empty set against a non-empty one gives an empty intersection over a non-empty union,
        // hence 0.
        assertEquals(0, aspects.intensional(none, two), 0);
    }

    @Test
    public void extensionalIsTheJaccardIndexOfInstancesAndTotalTheMeanOfAllThree() {
        // {a, b} and {b, c} share only b out of the three names a, b and c.
        assertEquals(1.0 / 3, aspects.extensional(withInstances("a", "b"), withInstances("b", "c")), 1e-9);
        assertEquals(1, aspects.extensional(withInstances(), withInstances()), 0);
        assertEquals(0, aspects.extensional(withInstances(), withInstances("a")), 0);
        // label 1 - 3/7, no properties on either side 1, instances 1/3.
        Concept one = new Concept("iri", "name", new ArrayList<>(Arrays.asList("kitten")), Collections.emptySet(),
                Collections.emptySet(), new ArrayList<>(Arrays.asList("a", "b")));
        Concept two = new Concept("iri", "name", new ArrayList<>(Arrays.asList("sitting")), Collections.emptySet(),
                Collections.emptySet(), new ArrayList<>(Arrays.asList("b", "c")));
        // That is (0.571 + 1 + 0.333) / 3 ≈ 0.635.
        assertEquals((1 - 3.0 / 7 + 1 + 1.0 / 3) / 3, aspects.total(one, two), 1e-9);
    }
}
