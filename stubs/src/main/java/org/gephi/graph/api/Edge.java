// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A weighted edge between two nodes, directed or not, made by {@link GraphFactory}.
 */
public final class Edge extends Element {

    private final Node source;
    private final Node target;
    private final double weight;
    final boolean directed;

    Edge(Object id, Node source, Node target, double weight, boolean directed) {
        super(id);
        this.source = source;
        this.target = target;
        this.weight = weight;
        this.directed = directed;
    }

    public Node getSource() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    public double getWeight() {
        return weight;
    }
}
