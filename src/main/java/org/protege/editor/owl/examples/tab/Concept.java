package org.protege.editor.owl.examples.tab;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds one class of an ontology version with its labels, the properties it is domain or range
 * of, and its instances' names. It has no equals or hashCode, so equality is identity-based.
 */
public class Concept {
    private final String iri;
    private final String name;
    private final ArrayList<String> labels;
    private final Set<Triplet> propertiesAsDomain;
    private final Set<Triplet> propertiesAsRange;
    private final ArrayList<String> instances;


    /**
     * Creates a concept of iri, name, labels, properties and instances
     */
    public Concept(String anIri, String aName, ArrayList<String> someLabels, Set<Triplet> somePropertiesAsDomain,
                   Set<Triplet> somePropertiesAsRange, ArrayList<String> someInstances) {
        this.iri = anIri;
        this.name = aName;
        this.labels = someLabels;
        this.propertiesAsDomain = somePropertiesAsDomain;
        this.propertiesAsRange = somePropertiesAsRange;
        this.instances = someInstances;
    }


    /**
     * Getter IRI
     */
    public String getIRI() {
        return iri;
    }

    /**
     * Getter name
     */
    public String getName() {
        return name;
    }

    /**
     * Getter labels
     */
    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * Getter properties where the concept is the domain
     */
    public Set<Triplet> getPropertiesAsDomain() {
        return propertiesAsDomain;
    }

    /**
     * Getter properties where the concept is the range
     */
    public Set<Triplet> getPropertiesAsRange() {
        return propertiesAsRange;
    }

    /**
     * Getter instances
     */
    public ArrayList<String> getInstances() {
        return instances;
    }

}
