/*
 * Collects ontology versions in the order they are added and computes drift between them through
 * one shared Calculations. Each version is wrapped in an OntologyManager, has its information
 * extracted once on entry, and is then appended to a shared list. The getters walk that list
 * either pair by pair, giving one AverageDrift or VersionPairs per adjacent pair, or whole, giving
 * a ranking. Results reflect the list as it stands when a getter is called, so versions must be
 * added first.
 */
package semanticdriftmetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.protege.editor.owl.examples.tab.Calculations;
import org.protege.editor.owl.examples.tab.OntologyManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

import semanticdriftmetrics.Constructors.AverageDrift;
import semanticdriftmetrics.Constructors.VersionPairs;

/**
 * Measures the semantic drift across versions of an ontology, kept in the order they are added.
 * Each version is named after its file.
 */
public class SemanticDrift {
    /**
     * Order matters: version i is only ever compared with version i + 1, never with versions
     * further apart.
     */
    private final ArrayList<OntologyManager> versions = new ArrayList<>();
    private final Calculations calculations = new Calculations();

    /**
     * Adds an ontology as it is loaded, named after the file of its document IRI.
     */
    public void addOntology(OWLOntology ontology) {
        // Only the text after the last slash is kept, so a document IRI ending in
        // /data/artworks-v1.owl names the version artworks-v1.owl; an IRI with no slash is used
        // whole, because lastIndexOf returns -1.
        String document = ontology.getOWLOntologyManager().getOntologyDocumentIRI(ontology).toString();
        OntologyManager version = new OntologyManager(document.substring(document.lastIndexOf('/') + 1));
        version.loadOntology(ontology);
        addVersion(version);
    }

    /**
     * Loads a version from a file; the LRM imports are looked for beside it.
     */
    public void addVersionFile(String path) throws OWLOntologyCreationException {
        // Making the path absolute lets getParent return the directory even for a bare file name,
        // for which it would otherwise return null.
        File file = new File(path).getAbsoluteFile();
        OntologyManager version = new OntologyManager(file.getName());
        version.loadFile(file.getParent() + File.separator, file.getName());
        addVersion(version);
    }

    private void addVersion(OntologyManager version) {
        // Extraction runs before the version joins the list, so every getter only sees versions
        // whose information has already been extracted.
        version.extractInformation();
        versions.add(version);
    }

    public ArrayList<AverageDrift> getAverageDrift() {
        // Each pair gets four separate Calculations calls, one per aspect, all on the same two
        // versions.
        return adjacentPairs((one, two) -> new AverageDrift(calculations.labChartPair(one, two),
                calculations.intChartPair(one, two), calculations.extChartPair(one, two),
                calculations.totalChartPair(one, two)));
    }

    public ArrayList<VersionPairs> getLabelVersionPairs() {
        return versionPairs(calculations::labChainPair);
    }

    public ArrayList<VersionPairs> getIntensionVersionPairs() {
        return versionPairs(calculations::intChainPair);
    }

    public ArrayList<VersionPairs> getExtensionVersionPairs() {
        return versionPairs(calculations::extChainPair);
    }

    public ArrayList<VersionPairs> getWholeVersionPairs() {
        return versionPairs(calculations::totalChainPair);
    }

    private ArrayList<VersionPairs> versionPairs(
            BiFunction<OntologyManager, OntologyManager, Map<String, Map<String, Double>>> chainPair) {
        // The matrix that chainPair returns is kept as is; VersionPairs reads it by the earlier
        // concept name, then the later one.
        return adjacentPairs((one, two) -> new VersionPairs(one, two, chainPair.apply(one, two)));
    }

    /**
     * One result for each adjacent pair of versions, in the order the versions were added.
     */
    private <T> ArrayList<T> adjacentPairs(BiFunction<OntologyManager, OntologyManager, T> result) {
        ArrayList<T> results = new ArrayList<>();
        // With zero or one version the bound is -1 or 0, so the result is empty; n versions give n
        // - 1 results, for example three versions give pairs (0,1) and (1,2).
        for (int i = 0; i < versions.size() - 1; i++) {
            results.add(result.apply(versions.get(i), versions.get(i + 1)));
        }
        return results;
    }

    public ArrayList<RankedConcept> getLabelRanking() {
        return ranking(calculations::labRank);
    }

    public ArrayList<RankedConcept> getIntensionRanking() {
        return ranking(calculations::intRank);
    }

    public ArrayList<RankedConcept> getExtensionRanking() {
        return ranking(calculations::extRank);
    }

    public ArrayList<RankedConcept> getWholeRanking() {
        return ranking(calculations::totalRank);
    }

    private ArrayList<RankedConcept> ranking(Function<ArrayList<OntologyManager>, Map<String, Double>> rank) {
        ArrayList<RankedConcept> results = new ArrayList<>();
        // Ranks are numbered from 1 using the list's current size, following the iteration order
        // of the map that rank returns; equal stabilities still get distinct, consecutive ranks.
        for (Map.Entry<String, Double> entry : rank.apply(versions).entrySet()) {
            results.add(new RankedConcept(results.size() + 1, entry.getKey(), entry.getValue()));
        }
        return results;
    }
}
