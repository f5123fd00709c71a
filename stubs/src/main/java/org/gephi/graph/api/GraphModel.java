// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A graph with its views, its node and edge tables and one lock.
 */
public class GraphModel {

    private final GraphLock lock = new GraphLock();
    private final Graph graph = new Graph(lock);
    private final GraphFactory factory = new GraphFactory();
    private final Table nodeTable = new Table();
    private final Table edgeTable = new Table();
    private GraphView visibleView;

    /**
     * The whole graph.
     */
    public Graph getGraph() {
        return graph;
    }

    public Subgraph getGraph(GraphView view) {
        return view.graph;
    }

    public GraphView createView() {
        return new GraphView(new Subgraph(lock));
    }

    public void setVisibleView(GraphView view) {
        visibleView = view;
    }

    /**
     * The graph of the visible view, the whole graph when none is set.
     */
    public Graph getGraphVisible() {
        return visibleView == null ? graph : visibleView.graph;
    }

    public GraphFactory factory() {
        return factory;
    }

    public Table getNodeTable() {
        return nodeTable;
    }

    public Table getEdgeTable() {
        return edgeTable;
    }
}
