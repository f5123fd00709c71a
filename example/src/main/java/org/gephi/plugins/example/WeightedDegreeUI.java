/*
 * Registered as a StatisticsUI for WeightedDegree. It offers an empty settings panel and reports
 * the average weighted degree as its value. setup keeps one instance for the no-argument getValue,
 * while getValue(Statistics) reads whichever instance it is given.
 */
package org.gephi.plugins.example;

import javax.swing.JPanel;

import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsUI;
import org.openide.util.lookup.ServiceProvider;

/**
 * The user interface of {@link WeightedDegree}: no settings, and the average weighted degree as
 * its value.
 */
@ServiceProvider(service = StatisticsUI.class)
public class WeightedDegreeUI implements StatisticsUI {

    private WeightedDegree statistics;

    @Override
    public JPanel getSettingsPanel() {
        return new JPanel();
    }

    @Override
    public void setup(Statistics statistics) {
        // A statistics of another class throws ClassCastException.
        this.statistics = (WeightedDegree) statistics;
    }

    @Override
    public void unsetup() {
        statistics = null;
    }

    @Override
    public Class<? extends Statistics> getStatisticsClass() {
        return WeightedDegree.class;
    }

    @Override
    public String getValue() {
        // After unsetup, or before any setup, the stored instance is null and the cast call throws
        // NullPointerException.
        return getValue(statistics);
    }

    @Override
    public String getValue(Statistics statistics) {
        return String.valueOf(((WeightedDegree) statistics).getAverageDegree());
    }

    @Override
    public String getDisplayName() {
        return "Weighted degree";
    }

    @Override
    public String getCategory() {
        return "Network overview";
    }
}
