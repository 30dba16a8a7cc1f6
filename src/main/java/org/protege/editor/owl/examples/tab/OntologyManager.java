package org.protege.editor.owl.examples.tab;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationValue;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.search.EntitySearcher;
import org.semanticweb.owlapi.util.SimpleIRIMapper;

/**
 * Reads one loaded ontology and collects its properties, individuals and selected classes into
 * Concept objects, which accumulate across calls.
 */
public class OntologyManager {
    private OWLOntology ontology;
    private final String name;
    private final Set<Concept> concepts;
    private final OWLDataFactory factory;

    private static final Logger log = Logger.getLogger(OntologyManager.class);

    /**
     * Creates a manager with the given name
     */
    public OntologyManager(String aName) {
        this.name = aName;
        this.concepts = new HashSet<>();
        factory = OWLManager.getOWLDataFactory();
    }

    /**
     * This method loads the ontology
     *
     * @param URL URL from where the ontology should be loaded
     */
    public OWLOntology loadURL(String URL) throws OWLOntologyCreationException {
        // Each load uses a fresh OWLOntologyManager and replaces the current ontology.
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        IRI iri = IRI.create(URL);
        ontology = manager.loadOntologyFromOntologyDocument(iri);
        return ontology;
    }

    /**
     * This method takes an ontology that is already loaded, such as the active one in Protégé
     *
     * @param anOntology the loaded ontology, unsaved edits included
     */
    public OWLOntology loadOntology(OWLOntology anOntology) {
        ontology = anOntology;
        return ontology;
    }

    /**
     * This method loads the ontology from a file, mapping the imported LRM schemas to local copies
     *
     * @param folder folder containing the ontology files
     * @param ontopath path of the ontology relative to the folder
     */
    public OWLOntology loadFile(String folder, String ontopath) throws OWLOntologyCreationException {
        // The folder must end with a separator because paths are built by plain concatenation,
        // with "/" inside the versioned LRM subfolder, which every OS accepts.
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        File file = new File(folder + "LRM-v.2.2.1/LRM-schema.ttl");
        // Each mapper redirects an import IRI to a local file, so the imports load from disk
        // instead of from the IRI itself.
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("http://xrce.xerox.com/LRM#LRM-schema"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/LRM-ReAL-schema.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/LRM-ReAL-schema.ttl"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/LRM-dynamic-schema.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/LRM-dynamic-schema.ttl"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/LRM-reflexive.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/LRM-reflexive.ttl"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/LRM-semantic-versioning-schema.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/LRM-semantic-versioning-schema.ttl"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/LRM-static-schema.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/LRM-static-schema.ttl"), IRI.create(file)));
        file = new File(folder + "LRM-v.2.2.1/time-schema.ttl");
        manager.addIRIMapper(new SimpleIRIMapper(IRI.create("file:///C:/Users/user/PERICLESEU/Ontology/time-schema.ttl"), IRI.create(file)));
        file = new File(folder + ontopath);
        ontology = manager.loadOntologyFromOntologyDocument(file);
        return ontology;
    }

    /**
     * Extract information from ontology
     */
    public void extractInformation() {

        Set<OWLClass> classes = ontology.getClassesInSignature();

        // Properties
        ArrayList<Triplet> properties = extractProperties();
        // Individuals/Types Map Key: Individual; Value: Type
        List<Map.Entry<String, String>> individuals = extractIndividuals();

        //Classes
        for (OWLClass cls : classes) {
            String cl = getShortForm(cls.getIRI().toString()); // only want the ent name
            // Only these three classes become concepts. Every other class is skipped.
            if (cl.equals("ComputerBased") || cl.equals("SoftwareBased") || cl.equals("MixedMedia")) {
                Set<Triplet> tripletsAsDomain = new HashSet<>();
                Set<Triplet> tripletsAsRange = new HashSet<>();
                ArrayList<String> instances = new ArrayList<>();
                //LABELS
                ArrayList<String> labels = extractLabels(cls);

                //PROPERTIES
                for (Triplet tri : properties) {
                    // Triplet keeps identity equality, so these sets never merge two triplets with
                    // equal fields.
                    if (tri.getDomain().equals(cl)) {
                        tripletsAsDomain.add(tri);
                    }
                    if (tri.getRange().equals(cl)) {
                        tripletsAsRange.add(tri);
                    }
                }

                //INSTANCES
                for (Map.Entry<String, String> individual : individuals) {
                    // Compares full toString forms rather than short names, so two classes that
                    // share a local name stay apart.
                    if (individual.getValue().equals(cls.toString())) {
                        instances.add(getShortForm(individual.getKey()));
                    }
                }
                concepts.add(new Concept(cls.toString(), cl, labels, tripletsAsDomain, tripletsAsRange, instances));
            }
        }
    }

    /**
     * Extract labels of a given OWLClass
     *
     * @param cls OWLClass
     * @return ArrayList of labels
     */
    private ArrayList<String> extractLabels(OWLClass cls) {
        ArrayList<String> labels = new ArrayList<>();

        // Only literal label values are kept. IRI-valued or anonymous labels are dropped.
        for (OWLAnnotation a : EntitySearcher.getAnnotations(cls, ontology, factory.getRDFSLabel())) {
            OWLAnnotationValue val = a.getValue();
            if (val instanceof OWLLiteral) {
                labels.add(((OWLLiteral) val).getLiteral());
            }
        }
        return labels;
    }

    /**
     * Extract properties from ontology (both object and data)
     *
     * @return ArrayList of properties(triplets)
     */
    private ArrayList<Triplet> extractProperties() {
        ArrayList<Triplet> properties = new ArrayList<>();
        // OBJECT PROPERTIES
        ArrayList<Triplet> op = extractObjectProperties();
        properties.addAll(op);

        // DATA PROPERTIES
        ArrayList<Triplet> dp = extractDataProperties();
        properties.addAll(dp);

        return properties;
    }

    /**
     * Extract Object properties from ontology
     *
     * @return ArrayList of Object properties(triplets)
     */
    private ArrayList<Triplet> extractObjectProperties() {
        // Domains and ranges are joined on the property's full toString form. The short form is
        // applied only when building the triplet.
        ArrayList<Triplet> objectProperties = new ArrayList<>();
        List<Map.Entry<String, String>> domainList = new ArrayList<>(); //Map.Entry to have key(property)-value(domain)
        List<Map.Entry<String, String>> rangeList = new ArrayList<>(); //Map.Entry to have key(property)-value(range)

        Set<OWLObjectPropertyDomainAxiom> objectPropertyDomains = ontology.getAxioms(AxiomType.OBJECT_PROPERTY_DOMAIN);
        for (OWLObjectPropertyDomainAxiom op : objectPropertyDomains) {
            // Lists every named class anywhere in the domain expression. A union of A and B gives
            // two entries, and a class nested inside a restriction is included too.
            Set<OWLClass> domainsClass = op.getDomain().getClassesInSignature();

            for (OWLClass domain : domainsClass) {
                domainList.add(new AbstractMap.SimpleEntry<>(op.getProperty().toString(), getShortForm(domain.getIRI().toString())));
            }
        }

        Set<OWLObjectPropertyRangeAxiom> objectPropertyRanges = ontology.getAxioms(AxiomType.OBJECT_PROPERTY_RANGE);
        for (OWLObjectPropertyRangeAxiom op : objectPropertyRanges) {
            Set<OWLClass> rangesClass = op.getRange().getClassesInSignature();

            for (OWLClass range : rangesClass) {
                rangeList.add(new AbstractMap.SimpleEntry<>(op.getProperty().toString(), getShortForm(range.getIRI().toString())));
            }
        }


        // This is a cross product per property: 2 domains and 3 ranges give 6 triplets. A property
        // that lacks either a domain or a range gives none.
        for (Map.Entry<String, String> domain : domainList) {
            for (Map.Entry<String, String> range : rangeList) {
                if (domain.getKey().equals(range.getKey())) {
                    objectProperties.add(new Triplet(getShortForm(domain.getKey()), domain.getValue(), range.getValue()));
                }
            }
        }
        return objectProperties;
    }

    /**
     * Extract Data properties from ontology
     *
     * @return ArrayList of Data properties (triplets)
     */
    private ArrayList<Triplet> extractDataProperties() {
        ArrayList<Triplet> dataProperties = new ArrayList<>();

        // the Map.Entry to have key(property)-value(domain) and (property,range)
        List<Map.Entry<String, String>> domainList = new ArrayList<>();
        List<Map.Entry<String, String>> rangeList = new ArrayList<>();


        Set<OWLDataPropertyDomainAxiom> dataPropertyDomains = ontology.getAxioms(AxiomType.DATA_PROPERTY_DOMAIN);
        for (OWLDataPropertyDomainAxiom dp : dataPropertyDomains) {
            Set<OWLClass> domainsClass = dp.getDomain().getClassesInSignature();

            for (OWLClass domain : domainsClass) {
                domainList.add(new AbstractMap.SimpleEntry<>(dp.getProperty().toString(), getShortForm(domain.getIRI().toString())));
            }
        }

        Set<OWLDataPropertyRangeAxiom> dataPropertyRanges = ontology.getAxioms(AxiomType.DATA_PROPERTY_RANGE);
        for (OWLDataPropertyRangeAxiom dp : dataPropertyRanges) {
            // Ranges are datatypes, kept in toString form without getShortForm, so they never
            // match a class short name.
            Set<OWLDatatype> rangesClass = dp.getRange().getDatatypesInSignature();

            for (OWLDatatype range : rangesClass) {
                rangeList.add(new AbstractMap.SimpleEntry<>(dp.getProperty().toString(), range.toString()));
            }
        }

        // Same per-property join as for object properties, including the cross product.
        for (Map.Entry<String, String> domain : domainList) {
            for (Map.Entry<String, String> range : rangeList) {
                if (domain.getKey().equals(range.getKey())) {
                    dataProperties.add(new Triplet(getShortForm(domain.getKey()), domain.getValue(), range.getValue()));
                }
            }
        }


        return dataProperties;
    }

    /**
     * Extract individuals from ontology with the corresponding types
     *
     * @return List with pairs Key(Individual)/Value(Type)
     */
    private List<Map.Entry<String, String>> extractIndividuals() {
        List<Map.Entry<String, String>> instances = new ArrayList<>(); // the Map.Entry to have key-value pairs, key(individual)-type

        Set<OWLNamedIndividual> individuals = ontology.getIndividualsInSignature();

        for (OWLNamedIndividual individual : individuals) {
            // An individual with several asserted types yields one entry per type. Types are kept
            // in full toString form to match the check in extractInformation.
            Collection<OWLClassExpression> classes = EntitySearcher.getTypes(individual, ontology);
            for (OWLClassExpression cl : classes) {
                instances.add(new AbstractMap.SimpleEntry<>(individual.toString(), cl.toString()));
            }
        }
        return instances;
    }

    /**
     * Print Concepts information
     */
    public void printConcepts() {
        for (Concept c : concepts) {
            System.out.println(c.getName() + "_" + this.getName() + "\n");
            System.out.println("IRI: " + c.getIRI());
            // Only the first label is printed, and nothing after "Label: " for a concept without one.
            System.out.println("Label: " + (c.getLabels().isEmpty() ? "" : c.getLabels().get(0)));
            System.out.println("Properties as domain:");
            for (Triplet tri : c.getPropertiesAsDomain()) {
                System.out.println("<" + tri.getDomain() + "," + tri.getProperty() + "," + tri.getRange() + ">");
            }
            System.out.println("Properties as range:");
            for (Triplet tri : c.getPropertiesAsRange()) {
                System.out.println("<" + tri.getDomain() + "," + tri.getProperty() + "," + tri.getRange() + ">");
            }
            System.out.println("Instances:");
            System.out.println(c.getInstances());
            System.out.println("\n");
        }
    }

    /**
     * Getter of Concepts from the Ontology
     *
     * @return Set of Concepts
     */
    public Set<Concept> getConcepts() {
        // Returns the internal set itself, not a copy.
        return concepts;
    }

    /**
     * Getter Name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the short form of an IRI
     *
     * @param iri IRI as a string
     * @return Part after the last '#', without '>' characters
     */
    private String getShortForm(String iri) {
        if (iri.contains("#")) {
            iri = iri.substring(iri.lastIndexOf("#") + 1);
        }
        iri = iri.replace(">", "");
        return iri;
    }
}
