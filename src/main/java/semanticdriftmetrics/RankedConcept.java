package semanticdriftmetrics;

/**
 * One concept's place in a ranking of all versions, highest stability first.
 */
public class RankedConcept {
    private final int rank;
    private final String concept;
    private final double stability;

    RankedConcept(int aRank, String aConcept, double aStability) {
        this.rank = aRank;
        this.concept = aConcept;
        this.stability = aStability;
    }

    public String getRank() {
        return String.valueOf(rank);
    }

    public String getConcept() {
        return concept;
    }

    public String getStability() {
        return Constructors.format(stability);
    }
}
