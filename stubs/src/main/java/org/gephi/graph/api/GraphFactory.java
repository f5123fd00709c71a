// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * Makes the nodes and edges of a {@link GraphModel}.
 */
public final class GraphFactory {

    private int nextEdgeId;

    GraphFactory() {
    }

    public Node newNode(Object id) {
        return new Node(id);
    }

    /**
     * The edge type isn't kept.
     */
    public Edge newEdge(Object id, Node source, Node target, int type, double weight, boolean directed) {
        return new Edge(id, source, target, weight, directed);
    }

    /**
     * An edge with an id of its own.
     */
    public Edge newEdge(Node source, Node target, int type, double weight, boolean directed) {
        return newEdge(nextEdgeId++, source, target, type, weight, directed);
    }
}
