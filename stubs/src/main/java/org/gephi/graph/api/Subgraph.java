// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * The graph of a {@link GraphView}: adding a node or an edge of the model puts it into the view.
 */
public final class Subgraph extends Graph {

    Subgraph(GraphLock lock) {
        super(lock);
    }
}
