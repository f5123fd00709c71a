// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph;

import java.util.Random;

import org.gephi.graph.api.Column;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphFactory;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;

/**
 * Fills a new graph model with small example graphs.
 */
public final class GraphGenerator {

    private final GraphModel graphModel = new GraphModel();

    private GraphGenerator() {
    }

    /**
     * A generator holding a new empty graph model.
     */
    public static GraphGenerator build() {
        return new GraphGenerator();
    }

    public GraphModel getGraphModel() {
        return graphModel;
    }

    /**
     * Nodes 1, 2 and 3 with the directed edges 1→2 and 2→3.
     */
    public GraphGenerator generateTinyGraph() {
        return generateTiny(true, true);
    }

    /**
     * Nodes 1, 2 and 3 with the undirected edges 1-2 and 2-3.
     */
    public GraphGenerator generateTinyUndirectedGraph() {
        return generateTiny(false, false);
    }

    /**
     * Nodes 1, 2 and 3 with the directed edge 1→2 and the undirected edge 2-3.
     */
    public GraphGenerator generateTinyMixedGraph() {
        return generateTiny(true, false);
    }

    /**
     * Nodes 1, 2 and 3 with the directed edges 1→2, 2→3 and 1→2 again.
     */
    public GraphGenerator generateTinyMultiGraph() {
        return generateTiny(true, true, true);
    }

    /**
     * 50 nodes and 150 random directed edges, the same on every call.
     */
    public GraphGenerator generateSmallRandomGraph() {
        Random random = new Random(7);
        Node[] nodes = addNodes(50);
        for (int i = 0; i < 150; i++) {
            graphModel.getGraph().addEdge(graphModel.factory().newEdge(nodes[random.nextInt(nodes.length)],
                    nodes[random.nextInt(nodes.length)], 0, 1.0 + random.nextInt(5), true));
        }
        return this;
    }

    /**
     * Adds the Integer node column "int", with the node's position as its value on every node.
     */
    public GraphGenerator addIntNodeColumn() {
        Column column = graphModel.getNodeTable().addColumn("int", Integer.class);
        int i = 0;
        for (Node node : graphModel.getGraph().getNodes()) {
            node.setAttribute(column, i++);
        }
        return this;
    }

    /**
     * Nodes 1, 2 and 3, and an edge for each given direction: 1-2, 2-3, then 1-2 again.
     */
    private GraphGenerator generateTiny(boolean... directed) {
        Node[] nodes = addNodes(3);
        GraphFactory factory = graphModel.factory();
        for (int i = 0; i < directed.length; i++) {
            graphModel.getGraph().addEdge(factory.newEdge(nodes[i % 2], nodes[i % 2 + 1], 0, 1.0, directed[i]));
        }
        return this;
    }

    private Node[] addNodes(int count) {
        Graph graph = graphModel.getGraph();
        Node[] nodes = new Node[count];
        for (int i = 0; i < count; i++) {
            nodes[i] = graphModel.factory().newNode(String.valueOf(i + 1));
            graph.addNode(nodes[i]);
        }
        return nodes;
    }
}
