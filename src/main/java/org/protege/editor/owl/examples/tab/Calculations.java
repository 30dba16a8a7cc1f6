/*
 * Computes similarity statistics between neighbouring versions in a list of ontology versions,
 * using one Aspects instance to score every pair of concepts by label, intensional, extensional or
 * total similarity. For each consecutive pair of versions (0 and 1, 1 and 2, and so on), the code
 * either averages all concept-pair scores (the Chart methods), keeps every score in nested maps
 * keyed by concept names (the Chain methods), or pools each concept's scores across all pairs and
 * ranks concepts by their mean (the Rank methods). List-level methods delegate to a matching Pair
 * method, and each version pair is keyed by the two version names joined with an underscore.
 */
package org.protege.editor.owl.examples.tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Calculations {

    /**
     * Single scorer shared by every method; each score comes from one of its four methods, called
     * with a concept from the earlier version first and one from the later version second.
     */
    private final Aspects asp;

    public Calculations(){

        asp = new Aspects();
    }
    /**
     * Runs all four pair averages for each neighbouring pair and stores them in the fixed order
     * label, intensional, extensional, total. With fewer than two versions the bound size()-1 is
     * at most 0, so the loop never runs and an empty map comes back; if two pairs produce the same
     * joined key, the later pair replaces the earlier.
     */
    public Map<String, ArrayList<Double>> Chart (ArrayList<OntologyManager> versions) {
        Map<String, ArrayList<Double>> results = new HashMap<String, ArrayList<Double>>();
        for (int i = 0; i < versions.size()-1; i ++) {
            double avgLabel = labChartPair(versions.get(i), versions.get(i+1));
            double avgInt = intChartPair(versions.get(i), versions.get(i+1));
            double avgExt = extChartPair(versions.get(i), versions.get(i+1));
            double avgTotal = totalChartPair(versions.get(i), versions.get(i+1));

            // Arrays.asList is wrapped in a new ArrayList so the stored value is a resizable list
            // of the declared map value type.
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), new ArrayList<Double>(Arrays.asList(avgLabel, avgInt, avgExt, avgTotal)));
        }
        return results;
    }

    /**
     * Same neighbouring-pair walk as Chart but keeps only the label average; intChart, extChart
     * and totalChart repeat this pattern with their own pair method.
     */
    public Map<String, Double> labChart(ArrayList<OntologyManager> versions) {
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size()-1; i ++) {
            double avgLabel = labChartPair(versions.get(i), versions.get(i+1));
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), avgLabel);
        }
        return results;
    }

    /**
     * Mean label score over the full cross product of the two concept sets, so the scorer runs
     * size1·size2 times; for example, 2 and 3 concepts give 6 scores summed and divided by 6. If
     * either set is empty, the division is 0.0/0 in double arithmetic and the result is NaN.
     */
    public double labChartPair(OntologyManager one, OntologyManager two) {
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        double sum = 0;
        for (Concept concept1 : concepts1) {
            for (Concept concept2 : concepts2) {
                sum = sum + asp.label(concept1, concept2);
            }
        }
        return sum / (concepts1.size() * concepts2.size());
    }


    public Map<String, Double> intChart(ArrayList<OntologyManager> versions) {
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size()-1; i ++) {
            double avgInt = intChartPair(versions.get(i), versions.get(i+1));
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), avgInt);
        }
        return results;
    }

    /**
     * Same cross-product mean as labChartPair, using intensional scores, with the same NaN result
     * when either set is empty.
     */
    public double intChartPair(OntologyManager one, OntologyManager two) {
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        double sum = 0;
        for (Concept concept1 : concepts1) {
            for (Concept concept2 : concepts2) {
                sum = sum + asp.intensional(concept1, concept2);
            }
        }
        return sum / (concepts1.size() * concepts2.size());
    }


    public Map<String, Double> extChart(ArrayList<OntologyManager> versions) {
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size()-1; i ++) {
            double avgExt = extChartPair(versions.get(i), versions.get(i+1));
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), avgExt);
        }
        return results;
    }

    /**
     * Cross-product mean of extensional scores; NaN when either set is empty.
     */
    public double extChartPair(OntologyManager one, OntologyManager two) {
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        double sum = 0;
        for (Concept concept1 : concepts1) {
            for (Concept concept2 : concepts2) {
                sum = sum + asp.extensional(concept1, concept2);
            }
        }
        return sum / (concepts1.size() * concepts2.size());
    }


    public Map<String, Double> totalChart(ArrayList<OntologyManager> versions) {
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size()-1; i ++) {
            double avgTotal = totalChartPair(versions.get(i), versions.get(i+1));
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), avgTotal);
        }
        return results;
    }

    /**
     * Cross-product mean of total scores; NaN when either set is empty.
     */
    public double totalChartPair(OntologyManager one, OntologyManager two) {
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        double sum = 0;
        for (Concept concept1 : concepts1) {
            for (Concept concept2 : concepts2) {
                sum = sum + asp.total(concept1, concept2);
            }
        }
        return sum / (concepts1.size() * concepts2.size());
    }

    /**
     * Keeps every individual label score instead of averaging: the outer key is the joined version
     * names, then the earlier concept's name, then the later concept's name.
     */
    public Map<String, Map<String, Map<String, Double>>> labChain(ArrayList<OntologyManager> versions) {
        Map<String, Map<String, Map<String, Double>>> results = new HashMap<String, Map<String, Map<String, Double>>>();
        for (int i = 0; i < versions.size()-1; i ++) {
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), labChainPair(versions.get(i), versions.get(i+1)));
        }
        return results;
    }

    /**
     * Builds one inner map per concept of the first version. Concepts with equal names share a
     * key, so whichever is iterated last overwrites the others. An empty first set gives an empty
     * map; an empty second set gives inner maps with no entries.
     */
    public Map<String, Map<String, Double>> labChainPair(OntologyManager one, OntologyManager two) {
        Map<String, Map<String, Double>> results = new HashMap<String, Map<String, Double>>();
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        for (Concept concept1 : concepts1) {
            Map<String, Double> temp = new HashMap<String, Double>();
            for (Concept concept2 : concepts2) {
                temp.put(concept2.getName(), asp.label(concept1, concept2));
            }
            results.put(concept1.getName(), temp);
        }
        return results;
    }

    /**
     * Intensional counterpart of labChain, with the same three-level keying.
     */
    public Map<String, Map<String, Map<String, Double>>> intChain(ArrayList<OntologyManager> versions) {
        Map<String, Map<String, Map<String, Double>>> results = new HashMap<String, Map<String, Map<String, Double>>>();
        for (int i = 0; i < versions.size()-1; i ++) {
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), intChainPair(versions.get(i), versions.get(i+1)));
        }
        return results;
    }

    public Map<String, Map<String, Double>> intChainPair(OntologyManager one, OntologyManager two) {
        Map<String, Map<String, Double>> results = new HashMap<String, Map<String, Double>>();
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        for (Concept concept1 : concepts1) {
            Map<String, Double> temp = new HashMap<String, Double>();
            for (Concept concept2 : concepts2) {
                temp.put(concept2.getName(), asp.intensional(concept1, concept2));
            }
            results.put(concept1.getName(), temp);
        }
        return results;
    }

    /**
     * Extensional counterpart of labChain, with the same three-level keying.
     */
    public Map<String, Map<String, Map<String, Double>>> extChain(ArrayList<OntologyManager> versions) {
        Map<String, Map<String, Map<String, Double>>> results = new HashMap<String, Map<String, Map<String, Double>>>();
        for (int i = 0; i < versions.size()-1; i ++) {
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), extChainPair(versions.get(i), versions.get(i+1)));
        }
        return results;
    }

    public Map<String, Map<String, Double>> extChainPair(OntologyManager one, OntologyManager two) {
        Map<String, Map<String, Double>> results = new HashMap<String, Map<String, Double>>();
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        for (Concept concept1 : concepts1) {
            Map<String, Double> temp = new HashMap<String, Double>();
            for (Concept concept2 : concepts2) {
                temp.put(concept2.getName(), asp.extensional(concept1, concept2));
            }
            results.put(concept1.getName(), temp);
        }
        return results;
    }

    /**
     * Total-score counterpart of labChain, with the same three-level keying.
     */
    public Map<String, Map<String, Map<String, Double>>> totalChain(ArrayList<OntologyManager> versions) {
        Map<String, Map<String, Map<String, Double>>> results = new HashMap<String, Map<String, Map<String, Double>>>();
        for (int i = 0; i < versions.size()-1; i ++) {
            results.put(versions.get(i).getName()+"_"+versions.get(i+1).getName(), totalChainPair(versions.get(i), versions.get(i+1)));
        }
        return results;
    }

    public Map<String, Map<String, Double>> totalChainPair(OntologyManager one, OntologyManager two) {
        Map<String, Map<String, Double>> results = new HashMap<String, Map<String, Double>>();
        Set<Concept> concepts1 = one.getConcepts();
        Set<Concept> concepts2 = two.getConcepts();
        for (Concept concept1 : concepts1) {
            Map<String, Double> temp = new HashMap<String, Double>();
            for (Concept concept2 : concepts2) {
                temp.put(concept2.getName(), asp.total(concept1, concept2));
            }
            results.put(concept1.getName(), temp);
        }
        return results;
    }

    /**
     * Pools label scores per concept name across all neighbouring pairs and returns names ranked
     * by mean score, highest first. Each score is appended to both concepts' lists, so a name
     * found in both versions collects scores from both sides. Example: versions {x,y} then {x}
     * give pairs (x,x)=s1 and (y,x)=s2, so x holds [s1,s1,s2] and y holds [s2], and their means
     * are (2·s1+s2)/3 and s2.
     */
    public Map<String, Double> labRank(ArrayList<OntologyManager> versions) {
        HashMap<String, ArrayList<Double>> concepts = new HashMap<String, ArrayList<Double>>();
        Map<String, Double> results = new HashMap<String, Double>();
        // Lists are keyed by name only, so a concept that recurs across versions accumulates
        // scores from every pair it takes part in.
        for (int i = 0; i < versions.size()-1; i ++) {
            Set<Concept> concepts1 = versions.get(i).getConcepts();
            Set<Concept> concepts2 = versions.get(i+1).getConcepts();
            for (Concept concept1 : concepts1) {
                for (Concept concept2 : concepts2) {
                    String c1 = concept1.getName();
                    String c2 = concept2.getName();
                    // A list is created only just before a score is added to it, so no list handed
                    // to average is ever empty.
                    if (!concepts.containsKey(c1)) {
                        concepts.put(c1, new ArrayList<Double>());
                    }
                    if (!concepts.containsKey(c2)) {
                        concepts.put(c2, new ArrayList<Double>());
                    }
                    double label = asp.label(concept1, concept2);
                    concepts.get(c1).add(label);
                    concepts.get(c2).add(label);
                }
            }
        }
        // Removing each entry after reading it drains the scratch map; results already holds the
        // mean, so the output is unaffected.
        Iterator it = concepts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            ArrayList<Double> allSimilarities = ((ArrayList<Double>) pair.getValue());
            results.put((String)pair.getKey(), average(allSimilarities));
            it.remove();
        }
        return sortByComparator(results);

    }

    /**
     * Same pooling, per-name averaging and descending ranking as labRank, using intensional
     * scores.
     */
    public Map<String, Double> intRank(ArrayList<OntologyManager> versions) {
        HashMap<String, ArrayList<Double>> concepts = new HashMap<String, ArrayList<Double>>();
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size()-1; i ++) {
            Set<Concept> concepts1 = versions.get(i).getConcepts();
            Set<Concept> concepts2 = versions.get(i+1).getConcepts();
            for (Concept concept1 : concepts1) {
                for (Concept concept2 : concepts2) {
                    String c1 = concept1.getName();
                    String c2 = concept2.getName();
                    if (!concepts.containsKey(c1)) {
                        concepts.put(c1, new ArrayList<Double>());
                    }
                    if (!concepts.containsKey(c2)) {
                        concepts.put(c2, new ArrayList<Double>());
                    }
                    double intensional = asp.intensional(concept1, concept2);
                    concepts.get(c1).add(intensional);
                    concepts.get(c2).add(intensional);
                }
            }
        }
        Iterator it = concepts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            ArrayList<Double> allSimilarities = ((ArrayList<Double>) pair.getValue());
            results.put((String)pair.getKey(), average(allSimilarities));
            it.remove();
        }
        return sortByComparator(results);
    }

    /**
     * Same pooling, per-name averaging and descending ranking as labRank, using extensional
     * scores.
     */
    public Map<String, Double> extRank(ArrayList<OntologyManager> versions) {
        HashMap<String, ArrayList<Double>> concepts = new HashMap<String, ArrayList<Double>>();
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size() - 1; i++) {
            Set<Concept> concepts1 = versions.get(i).getConcepts();
            Set<Concept> concepts2 = versions.get(i + 1).getConcepts();
            for (Concept concept1 : concepts1) {
                for (Concept concept2 : concepts2) {
                    String c1 = concept1.getName();
                    String c2 = concept2.getName();
                    if (!concepts.containsKey(c1)) {
                        concepts.put(c1, new ArrayList<Double>());
                    }
                    if (!concepts.containsKey(c2)) {
                        concepts.put(c2, new ArrayList<Double>());
                    }
                    double extensional = asp.extensional(concept1, concept2);
                    concepts.get(c1).add(extensional);
                    concepts.get(c2).add(extensional);
                }
            }
        }
        Iterator it = concepts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            ArrayList<Double> allSimilarities = ((ArrayList<Double>) pair.getValue());
            results.put((String) pair.getKey(), average(allSimilarities));
            it.remove();
        }
        return sortByComparator(results);
    }

    /**
     * Same pooling, per-name averaging and descending ranking as labRank, using total scores.
     */
    public Map<String, Double> totalRank(ArrayList<OntologyManager> versions) {
        HashMap<String, ArrayList<Double>> concepts = new HashMap<String, ArrayList<Double>>();
        Map<String, Double> results = new HashMap<String, Double>();
        for (int i = 0; i < versions.size() - 1; i++) {
            Set<Concept> concepts1 = versions.get(i).getConcepts();
            Set<Concept> concepts2 = versions.get(i + 1).getConcepts();
            for (Concept concept1 : concepts1) {
                for (Concept concept2 : concepts2) {
                    String c1 = concept1.getName();
                    String c2 = concept2.getName();
                    if (!concepts.containsKey(c1)) {
                        concepts.put(c1, new ArrayList<Double>());
                    }
                    if (!concepts.containsKey(c2)) {
                        concepts.put(c2, new ArrayList<Double>());
                    }
                    double total = asp.total(concept1, concept2);
                    concepts.get(c1).add(total);
                    concepts.get(c2).add(total);
                }
            }
        }
        Iterator it = concepts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            ArrayList<Double> allSimilarities = ((ArrayList<Double>) pair.getValue());
            results.put((String) pair.getKey(), average(allSimilarities));
            it.remove();
        }
        return sortByComparator(results);
    }

    /**
     * Arithmetic mean of the list; an empty list would give 0/0, which is NaN, but the Rank
     * methods never pass one.
     */
    private double average(ArrayList<Double> grades) {
        double sum = 0;
        double count = 0;
        for (double grade : grades) {
            sum = sum +grade;
            count++;
        }

        return sum/count;
    }


    /**
     * Returns a LinkedHashMap whose iteration order follows descending value. Collections.sort is
     * stable, so ties keep the input map's iteration order. NaN values come first, because
     * Double.compareTo ranks NaN above every number.
     */
    private static Map<String, Double> sortByComparator(Map<String, Double> unsortMap) {

        // Convert Map to List
        List<Map.Entry<String, Double>> list =
                new LinkedList<Map.Entry<String, Double>>(unsortMap.entrySet());

        // Sort list by value, highest first
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            public int compare(Map.Entry<String, Double> o1,
                               Map.Entry<String, Double> o2) {
                // The arguments are swapped (o2 compared to o1) to reverse the natural ascending
                // order.
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        // Convert sorted list back to a Map
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        // Inserting entries in sorted order fixes that order for any caller that iterates the
        // returned map.
        for (Iterator<Map.Entry<String, Double>> it = list.iterator(); it.hasNext();) {
            Map.Entry<String, Double> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }



}
