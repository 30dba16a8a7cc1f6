/*
 * Wraps the numbers SemanticDrift computes for one adjacent pair of versions into objects whose
 * getters return display strings. AverageDrift holds the pair's four averages. VersionPairs holds
 * one aspect's matrix, keyed first by the earlier version's concept name and then by the later
 * one's, together with both version names and their sorted name axes. Every double passes through
 * format, so callers only ever see two decimals.
 */
package semanticdriftmetrics;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import org.protege.editor.owl.examples.tab.Concept;
import org.protege.editor.owl.examples.tab.OntologyManager;

/**
 * The results that SemanticDrift gives for each adjacent pair of versions. Every figure is shown
 * with two decimals.
 */
public class Constructors {

    /**
     * String.format is called without a Locale, so the decimal separator follows the default
     * locale; for example, 1.0 becomes "1.00" and 0.3333 becomes "0.33" where that separator is a
     * dot.
     */
    static String format(double value) {
        return String.format("%.2f", value);
    }

    /**
     * The pair's label, intension, extension and whole averages.
     */
    public static class AverageDrift {
        private final double label;
        private final double intension;
        private final double extension;
        private final double whole;

        AverageDrift(double aLabel, double anIntension, double anExtension, double aWhole) {
            this.label = aLabel;
            this.intension = anIntension;
            this.extension = anExtension;
            this.whole = aWhole;
        }

        public String getLabel() {
            return format(label);
        }

        public String getIntension() {
            return format(intension);
        }

        public String getExtension() {
            return format(extension);
        }

        public String getWhole() {
            return format(whole);
        }
    }

    /**
     * One aspect's stability matrix of a pair: rows (Y axis) are the earlier version's concept
     * names, columns (X axis) the later one's.
     */
    public static class VersionPairs {
        private final String from;
        private final String to;
        private final ArrayList<String> yAxis;
        private final ArrayList<String> xAxis;
        private final Map<String, Map<String, Double>> stability;

        VersionPairs(OntologyManager aFrom, OntologyManager aTo, Map<String, Map<String, Double>> aStability) {
            this.from = aFrom.getName();
            this.to = aTo.getName();
            // Both axes are read from the managers' concept lists when the object is built, so
            // concepts added to a version afterwards never appear as rows or columns.
            this.yAxis = conceptNames(aFrom);
            this.xAxis = conceptNames(aTo);
            this.stability = aStability;
        }

        private static ArrayList<String> conceptNames(OntologyManager version) {
            // The TreeSet sorts names alphabetically and merges concepts that share a name, so two
            // such concepts give a single row or column.
            TreeSet<String> names = new TreeSet<>();
            for (Concept concept : version.getConcepts()) {
                names.add(concept.getName());
            }
            return new ArrayList<>(names);
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public ArrayList<String> getYAxis() {
            return yAxis;
        }

        public ArrayList<String> getXAxis() {
            return xAxis;
        }

        /**
         * A row name missing from the map makes the first get return null and the call throw
         * NullPointerException; a missing column gives a null Double, which throws the same way
         * when format unboxes it.
         */
        public String getStabilityForPair(String aFrom, String aTo) {
            return format(stability.get(aFrom).get(aTo));
        }
    }
}
