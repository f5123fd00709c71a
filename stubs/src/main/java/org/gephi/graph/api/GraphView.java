// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A view of a {@link GraphModel}, made by {@link GraphModel#createView()}.
 */
public final class GraphView {

    final Subgraph graph;

    GraphView(Subgraph graph) {
        this.graph = graph;
    }
}
