package org.gephi.plugins;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.gephi.graph.GraphGenerator;
import org.gephi.graph.api.Edge;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphLock;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.junit.Assert;

/**
 * Shared fixtures: the example graphs plugins are checked against
 * ({@link #scenarios()}) and small helpers (unlock check, structural snapshot) used by the checks.
 */
final class TestGraphs {

    /** How long a lock may linger on the graph after a run before it counts as a leak. */
    private static final long LOCK_GRACE_SECONDS = 2;

    /**
     * Not instantiable; every member is static.
     */
    private TestGraphs() {
    }

    /** The example graphs plugins are checked against, keyed by a human-readable name. */
    static Map<String, GraphModel> scenarios() {
        // Insertion order is kept, so scenarios run in the order listed, starting with "empty".
        Map<String, GraphModel> scenarios = new LinkedHashMap<>();
        // Empty: no nodes and no edges.
        scenarios.put("empty", GraphGenerator.build().getGraphModel());
        // Single node.
        scenarios.put("single node", build(model -> model.getGraph().addNode(model.factory().newNode("1"))));
        // Single node carrying a self-loop.
        scenarios.put("single node with self-loop", build(model -> {
            Node n = model.factory().newNode("1");
            model.getGraph().addNode(n);
            model.getGraph().addEdge(model.factory().newEdge("1", n, n, 0, 1.0, true));
        }));
        // Directed: the common case.
        scenarios.put("directed", GraphGenerator.build().generateTinyGraph().getGraphModel());
        // Undirected.
        scenarios.put("undirected", GraphGenerator.build().generateTinyUndirectedGraph().getGraphModel());
        // Mixed: directed and undirected edges in the same graph.
        scenarios.put("mixed", GraphGenerator.build().generateTinyMixedGraph().getGraphModel());
        // Multigraph: more than one edge on the same pair of nodes.
        scenarios.put("multigraph", GraphGenerator.build().generateTinyMultiGraph().getGraphModel());
        // Disconnected: a triangle, a node with a self-loop and an isolated node.
        scenarios.put("disconnected", build(model -> {
            Graph g = model.getGraph();
            Node[] n = new Node[5];
            for (int i = 0; i < n.length; i++) {
                n[i] = model.factory().newNode(String.valueOf(i));
                g.addNode(n[i]);
            }
            g.addEdge(model.factory().newEdge("0", n[0], n[1], 0, 1.0, false));
            g.addEdge(model.factory().newEdge("1", n[1], n[2], 0, 1.0, false));
            g.addEdge(model.factory().newEdge("2", n[0], n[2], 0, 1.0, false));
            // Node 3 gets a self-loop and node 4 gets no edge, which leaves it isolated beside the
            // 0-1-2 triangle.
            g.addEdge(model.factory().newEdge("3", n[3], n[3], 0, 1.0, false));
        }));
        // Weighted with zero and negative weights.
        scenarios.put("weighted with zero and negative weights", build(model -> {
            Graph g = model.getGraph();
            Node a = model.factory().newNode("a");
            Node b = model.factory().newNode("b");
            Node c = model.factory().newNode("c");
            g.addNode(a);
            g.addNode(b);
            g.addNode(c);
            // The three directed edges form the cycle a→b→c→a, with a total weight of 0.0 + 2.5 -
            // 1.0 = 1.5.
            g.addEdge(model.factory().newEdge("0", a, b, 0, 0.0, true));
            g.addEdge(model.factory().newEdge("1", b, c, 0, 2.5, true));
            g.addEdge(model.factory().newEdge("2", c, a, 0, -1.0, true));
        }));
        // Random: a larger, more representative graph.
        scenarios.put("random", randomGraph());
        return scenarios;
    }

    /** A small random graph with an int node column. Fresh each call, safe to mutate. */
    static GraphModel randomGraph() {
        return GraphGenerator.build().generateSmallRandomGraph().addIntNodeColumn().getGraphModel();
    }

    /**
     * A directed random graph with 1500 nodes and up to 6000 edges, built from a fixed seed so
     * it is the same on every call. Duplicate source-target pairs are skipped.
     */
    static GraphModel largeRandomGraph() {
        return build(model -> {
            // The fixed seed makes the graph repeat only while the number and order of nextInt
            // calls stay unchanged.
            Random random = new Random(42);
            Graph g = model.getGraph();
            int n = 1500;
            Node[] nodes = new Node[n];
            for (int i = 0; i < n; i++) {
                nodes[i] = model.factory().newNode(String.valueOf(i));
                g.addNode(nodes[i]);
            }
            for (int i = 0; i < 6000; i++) {
                Node source = nodes[random.nextInt(n)];
                Node target = nodes[random.nextInt(n)];
                // Skipping existing pairs keeps the edge count at 6000 or fewer; equal source and
                // target indexes can still produce self-loops.
                if (g.getEdge(source, target) == null) {
                    g.addEdge(model.factory().newEdge(source, target, 0, 1.0, true));
                }
            }
        });
    }

    /** Builds an empty graph model and lets the caller populate it. */
    static GraphModel build(Consumer<GraphModel> populate) {
        GraphModel model = GraphGenerator.build().getGraphModel();
        populate.accept(model);
        return model;
    }

    /**
     * The nodes and edges of a graph, collected while the graph is still intact, so that a later
     * check can tell whether any of them was removed.
     */
    static final class Snapshot {
        private final Node[] nodes;
        private final Edge[] edges;

        /**
         * Must be built before the code under check runs, because the node and edge references
         * taken here are what assertNoneRemoved looks up afterwards.
         */
        Snapshot(GraphModel graphModel) {
            Graph graph = graphModel.getGraph();
            nodes = graph.getNodes().toArray();
            edges = graph.getEdges().toArray();
        }

        void assertNoneRemoved(String culprit, String scenario, GraphModel graphModel) {
            Graph graph = graphModel.getGraph();
            for (Node node : nodes) {
                Assert.assertTrue(culprit + " must not remove nodes, node " + node.getId()
                        + " is gone ('" + scenario + "' graph)", graph.contains(node));
            }
            for (Edge edge : edges) {
                Assert.assertTrue(culprit + " must not remove edges, edge " + edge.getId()
                        + " is gone ('" + scenario + "' graph)", graph.contains(edge));
            }
        }
    }

    /**
     * Verifies that nothing is still holding a lock on the graph, waiting out a short grace period
     * for asynchronous release.
     */
    static void assertGraphUnlocked(String culprit, String scenario, GraphModel graphModel) {
        Graph graph = graphModel.getGraph();
        GraphLock lock = graph.getLock();
        // System.nanoTime is monotonic, so wall-clock changes cannot shorten or stretch the grace
        // period; 2 seconds gives 2,000,000,000 ns.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(LOCK_GRACE_SECONDS);
        // Polls every 10 ms while any read lock or the write lock is held, and returns as soon as
        // both are clear, so an unlocked graph passes without waiting.
        while (lock.getReadLockCount() > 0 || lock.isWriteLocked()) {
            if (System.nanoTime() > deadline) {
                // Release the leftover read locks before failing.
                graph.readUnlockAll();
                throw new AssertionError(culprit + " left a lock on the graph, make sure every readLock()"
                        + " is released, including when it is cancelled or fails ('" + scenario + "' graph)");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and returns without asserting
                // anything further.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
