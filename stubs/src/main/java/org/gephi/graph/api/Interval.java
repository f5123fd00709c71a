// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A closed time interval.
 */
public final class Interval {

    private final double low;
    private final double high;

    public Interval(double low, double high) {
        this.low = low;
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }
}
