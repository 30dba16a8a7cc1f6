package org.protege.editor.owl.examples.tab;

import java.util.HashSet;
import java.util.Set;

/**
 * Similarity of two concepts in each aspect of semantic drift, each from 0 (nothing kept) to 1
 * (the same).
 */
public class Aspects {

    /**
     * Highest similarity over all pairs of the two concepts' labels; 0 when either has no label.
     */
    public double label(Concept one, Concept two) {
        double best = 0;
        for (String label1 : one.getLabels()) {
            for (String label2 : two.getLabels()) {
                best = Math.max(best, similarity(label1, label2));
            }
        }
        return best;
    }

    /**
     * Jaccard index of the two concepts' properties; 1 when both have none. A property where the
     * concept is the domain is taken as its property and range, one where it is the range as its
     * domain and property, compared as strings because Triplet has identity equality.
     */
    public double intensional(Concept one, Concept two) {
        return jaccard(properties(one), properties(two));
    }

    /**
     * Jaccard index of the two concepts' instance names; 1 when both have none.
     */
    public double extensional(Concept one, Concept two) {
        return jaccard(new HashSet<>(one.getInstances()), new HashSet<>(two.getInstances()));
    }

    /**
     * Mean of the label, intensional and extensional similarities.
     */
    public double total(Concept one, Concept two) {
        return (label(one, two) + intensional(one, two) + extensional(one, two)) / 3;
    }

    private Set<String> properties(Concept concept) {
        Set<String> properties = new HashSet<>();
        for (Triplet tri : concept.getPropertiesAsDomain()) {
            properties.add("<," + tri.getProperty() + "," + tri.getRange() + ">");
        }
        for (Triplet tri : concept.getPropertiesAsRange()) {
            properties.add("<" + tri.getDomain() + "," + tri.getProperty() + ",>");
        }
        return properties;
    }

    private double jaccard(Set<String> one, Set<String> two) {
        Set<String> all = new HashSet<>(one);
        all.addAll(two);
        if (all.isEmpty()) {
            return 1;
        }
        Set<String> shared = new HashSet<>(one);
        shared.retainAll(two);
        return (double) shared.size() / all.size();
    }

    /**
     * 1 minus the Levenshtein distance divided by the longer label's length; 1 for two empty labels.
     */
    private double similarity(String one, String two) {
        int longer = Math.max(one.length(), two.length());
        if (longer == 0) {
            return 1;
        }
        int[] previous = new int[two.length() + 1];
        int[] current = new int[two.length() + 1];
        for (int j = 0; j <= two.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= one.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= two.length(); j++) {
                int substitution = previous[j - 1] + (one.charAt(i - 1) == two.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return 1 - (double) previous[two.length()] / longer;
    }
}
