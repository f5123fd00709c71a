// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The nodes and edges of a {@link GraphModel}, in the order they were added.
 */
public class Graph {

    private final Set<Node> nodes = new LinkedHashSet<>();
    private final Set<Edge> edges = new LinkedHashSet<>();
    private final GraphLock lock;

    Graph(GraphLock lock) {
        this.lock = lock;
    }

    public NodeIterable getNodes() {
        return () -> List.copyOf(nodes).iterator();
    }

    public EdgeIterable getEdges() {
        return () -> List.copyOf(edges).iterator();
    }

    public boolean addNode(Node node) {
        return nodes.add(node);
    }

    public boolean addEdge(Edge edge) {
        return edges.add(edge);
    }

    public boolean addAllNodes(Collection<? extends Node> nodes) {
        return this.nodes.addAll(nodes);
    }

    public boolean addAllEdges(Collection<? extends Edge> edges) {
        return this.edges.addAll(edges);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public boolean contains(Node node) {
        return nodes.contains(node);
    }

    public boolean contains(Edge edge) {
        return edges.contains(edge);
    }

    /**
     * An edge from source to target, or an undirected one between them, or null when there is
     * none.
     */
    public Edge getEdge(Node source, Node target) {
        for (Edge edge : edges) {
            if (edge.getSource() == source && edge.getTarget() == target
                    || !edge.directed && edge.getSource() == target && edge.getTarget() == source) {
                return edge;
            }
        }
        return null;
    }

    public GraphLock getLock() {
        return lock;
    }

    public void readLock() {
        lock.lock.readLock().lock();
    }

    public void readUnlock() {
        lock.lock.readLock().unlock();
    }

    /**
     * Releases every read lock that the calling thread holds.
     */
    public void readUnlockAll() {
        while (lock.lock.getReadHoldCount() > 0) {
            readUnlock();
        }
    }
}
