/*
 * Registered as a StatisticsBuilder service, it gives the statistics' name and class and returns a
 * new WeightedDegree on each getStatistics call, so separate runs never share state.
 */
package org.gephi.plugins.example;

import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsBuilder;
import org.openide.util.lookup.ServiceProvider;

/**
 * Builds the {@link WeightedDegree} statistics.
 */
@ServiceProvider(service = StatisticsBuilder.class)
public class WeightedDegreeBuilder implements StatisticsBuilder {

    @Override
    public String getName() {
        return "Weighted degree";
    }

    @Override
    public Statistics getStatistics() {
        return new WeightedDegree();
    }

    @Override
    public Class<? extends Statistics> getStatisticsClass() {
        return WeightedDegree.class;
    }
}
