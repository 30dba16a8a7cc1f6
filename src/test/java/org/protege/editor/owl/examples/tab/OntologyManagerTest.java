/*
 * Checks that OntologyManager turns the artworks fixture into concepts with their IRIs, labels,
 * instances and properties, prints them, and resolves a locally stored import. Each test builds a
 * fresh manager named after its version. It loads either a file, given as directory and file name,
 * or a prepared OWLOntology. It must then call extractInformation before concepts are read or
 * printed. Concept data is compared as sorted strings so the assertions do not depend on iteration
 * order.
 */
package org.protege.editor.owl.examples.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.protege.editor.owl.PanelHarness;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.parameters.Imports;

public class OntologyManagerTest {

    /**
     * Each triplet becomes "domain property range" in a TreeSet, which sorts the strings and
     * merges duplicates, so toString of the set is stable.
     */
    private static Set<String> asStrings(Set<Triplet> triplets) {
        Set<String> strings = new TreeSet<>();
        for (Triplet tri : triplets) {
            strings.add(tri.getDomain() + " " + tri.getProperty() + " " + tri.getRange());
        }
        return strings;
    }

    @Test
    public void extractsLabelsPropertiesBothWaysAndInstancesOfTheThreeClasses() throws Exception {
        OntologyManager version = new OntologyManager("v1");
        // The directory and the file name are passed separately, and the directory already ends
        // with a separator.
        version.loadFile(PanelHarness.VERSION_1.getParent() + File.separator, PanelHarness.VERSION_1.getName());
        version.extractInformation();

        // Keying by name in a TreeMap puts the key set in sorted order and allows lookups by name
        // below.
        TreeMap<String, Concept> concepts = new TreeMap<>();
        for (Concept concept : version.getConcepts()) {
            concepts.put(concept.getName(), concept);
        }
        // Painting has a label and an instance too, but is not one of the three classes.
        assertEquals("[ComputerBased, MixedMedia, SoftwareBased]", concepts.keySet().toString());
        Concept software = concepts.get("SoftwareBased");
        assertEquals("<http://example.org/artworks#SoftwareBased>", software.getIRI());
        assertEquals("[Software based]", software.getLabels().toString());
        // Both a datatype range (xsd:string) and a class range appear among the properties where
        // SoftwareBased is the domain.
        assertEquals("[SoftwareBased hasVersion xsd:string, SoftwareBased runsOn ComputerBased]",
                asStrings(software.getPropertiesAsDomain()).toString());
        assertEquals("[]", asStrings(software.getPropertiesAsRange()).toString());
        assertEquals("[game]", software.getInstances().toString());
        // The same runsOn triplet shows up on ComputerBased as a range, so each property is
        // recorded at both ends.
        assertEquals("[SoftwareBased runsOn ComputerBased]",
                asStrings(concepts.get("ComputerBased").getPropertiesAsRange()).toString());
        assertEquals("[installation]", concepts.get("MixedMedia").getInstances().toString());
    }

    @Test
    public void printConceptsPrintsEveryConceptWhenTheyHaveNoLabel() throws Exception {
        OWLOntology ontology = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(PanelHarness.VERSION_1);
        // Dropping every annotation assertion removes the labels, so printConcepts must work for
        // concepts that have none.
        ontology.getOWLOntologyManager().removeAxioms(ontology, ontology.getAxioms(AxiomType.ANNOTATION_ASSERTION));
        OntologyManager version = new OntologyManager("v1");
        version.loadOntology(ontology);
        version.extractInformation();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is restored in finally, so a failing print cannot leave later tests writing
        // into the buffer.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            version.printConcepts();
        } finally {
            System.setOut(stdout);
        }
        for (String concept : new String[] {"ComputerBased", "MixedMedia", "SoftwareBased"}) {
            // Each concept is expected to print with the "_v1" suffix taken from the manager's
            // constructor argument.
            assertTrue(out.toString().contains(concept + "_v1"));
        }
    }

    @Test
    public void loadsTheLrmImportFromTheLocalSubfolder() throws Exception {
        // The check includes imports, so it passes only if the imported LRM schema was actually
        // loaded.
        OWLOntology ontology = new OntologyManager("lrm").loadFile(
                PanelHarness.VERSION_1.getParent() + File.separator, "artworks-lrm.owl");
        // Only the local LRM-v.2.2.1/LRM-schema.ttl declares this class.
        assertTrue(ontology.containsClassInSignature(IRI.create("http://xrce.xerox.com/LRM#Resource"), Imports.INCLUDED));
    }
}
