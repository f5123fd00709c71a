// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics.spi;

import org.gephi.graph.api.GraphModel;

/**
 * A statistics computed on a graph, with an HTML report of its results.
 */
public interface Statistics {

    void execute(GraphModel graphModel);

    String getReport();
}
