// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics.spi;

/**
 * Builds the statistics of one class.
 */
public interface StatisticsBuilder {

    String getName();

    Statistics getStatistics();

    Class<? extends Statistics> getStatisticsClass();
}
