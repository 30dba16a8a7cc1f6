package org.protege.editor.owl.examples.tab;

/**
 * Holds one property with its domain and range as strings. It has no equals or hashCode, so
 * equality is identity-based.
 */
public class Triplet {
    private final String property;
    private final String domain;
    private final String range;


    /**
     * Creates a triplet of property, domain and range
     */
    public Triplet(String aProperty, String aDomain, String aRange) {
        this.property = aProperty;
        this.domain = aDomain;
        this.range = aRange;
    }


    /**
     * Getter property
     */
    public String getProperty() {
        return property;
    }

    /**
     * Getter domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Getter range
     */
    public String getRange() {
        return range;
    }

}
