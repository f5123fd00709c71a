// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics.api;

import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsBuilder;

/**
 * Finds the statistics builders and runs statistics on the current workspace's graph.
 */
public interface StatisticsController {

    /**
     * The registered builder of this statistics class, or null when there is none.
     */
    StatisticsBuilder getBuilder(Class<? extends Statistics> statisticsClass);

    void execute(Statistics statistics);
}
