// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics.spi;

import org.gephi.graph.api.GraphView;
import org.gephi.graph.api.Interval;

/**
 * A statistics computed on each window of time that slides across its bounds.
 */
public interface DynamicStatistics extends Statistics {

    void setBounds(Interval bounds);

    Interval getBounds();

    void setWindow(double window);

    double getWindow();

    void setTick(double tick);

    double getTick();

    /**
     * Computes one window, the view holding the nodes and edges that live in it.
     */
    void loop(GraphView window, Interval interval);

    void end();
}
