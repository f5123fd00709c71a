// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics.spi;

import javax.swing.JPanel;

/**
 * The user interface of the statistics of one class: its settings panel and its result.
 */
public interface StatisticsUI {

    JPanel getSettingsPanel();

    void setup(Statistics statistics);

    void unsetup();

    Class<? extends Statistics> getStatisticsClass();

    /**
     * The value of the statistics last set up.
     */
    String getValue();

    default String getValue(Statistics statistics) {
        return getValue();
    }

    String getDisplayName();

    String getCategory();
}
