// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * Gives the graph model of the current workspace.
 */
public interface GraphController {

    /**
     * The current workspace's model, made on first use; null when no project is open.
     */
    GraphModel getGraphModel();
}
