/*
 * Computes the weighted degree of every node in the visible graph and stores it in a Double node
 * column, then builds an HTML report with the node count and the average. The degrees are summed
 * into a map while the read lock is held; the column values and the report are written only after
 * the lock is released. A cancel sets a flag that is checked before each edge; a cancelled run
 * returns with the column already created or replaced, and leaves the values and the report as
 * they were.
 */
package org.gephi.plugins.example;

import java.util.HashMap;
import java.util.Map;

import org.gephi.graph.api.Column;
import org.gephi.graph.api.Edge;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.gephi.graph.api.Table;
import org.gephi.statistics.spi.Statistics;
import org.gephi.utils.longtask.spi.LongTask;

/**
 * Each visible node's weighted degree, the sum of the weights of its edges, written to the
 * Double node column {@link #COLUMN}.
 */
public class WeightedDegree implements Statistics, LongTask {

    public static final String COLUMN = "weighted_degree";

    /**
     * Volatile so that a cancel from another thread is seen by the edge loop. The flag is never
     * reset, so after one cancel every later execute stops at its first edge.
     */
    private volatile boolean cancelled;
    private double averageDegree;
    private String report;

    @Override
    public void execute(GraphModel graphModel) {
        Table nodeTable = graphModel.getNodeTable();
        Column column = nodeTable.getColumn(COLUMN);
        // A column of the same id and another type is replaced.
        if (column != null && !column.getTypeClass().equals(Double.class)) {
            nodeTable.removeColumn(column);
            column = null;
        }
        if (column == null) {
            column = nodeTable.addColumn(COLUMN, Double.class);
        }

        Graph graph = graphModel.getGraphVisible();
        Map<Node, Double> degrees = new HashMap<>();
        // Every node starts at 0.0, so an isolated node is written 0.0 rather than being left
        // without a value.
        graph.readLock();
        try {
            for (Node node : graph.getNodes()) {
                degrees.put(node, 0.0);
            }
            for (Edge edge : graph.getEdges()) {
                if (cancelled) {
                    return;
                }
                // Both endpoints are credited. With edges 1→2 and 2→3 of weight 1, the degrees are
                // 1, 2 and 1; a self-loop of weight 2 adds 4 to its node.
                degrees.merge(edge.getSource(), edge.getWeight(), Double::sum);
                degrees.merge(edge.getTarget(), edge.getWeight(), Double::sum);
            }
        } finally {
            graph.readUnlock();
        }

        double total = 0;
        for (Map.Entry<Node, Double> degree : degrees.entrySet()) {
            degree.getKey().setAttribute(column, degree.getValue());
            total += degree.getValue();
        }
        // An empty graph gives an average of 0 instead of 0/0 = NaN. For the example above it is
        // 4/3.
        averageDegree = degrees.isEmpty() ? 0 : total / degrees.size();
        report = "<html><body><h1>Weighted degree</h1>\n<p>Nodes: " + degrees.size()
                + "</p>\n<p>Average weighted degree: " + averageDegree + "</p>\n</body></html>";
    }

    public double getAverageDegree() {
        return averageDegree;
    }

    @Override
    public String getReport() {
        return report;
    }

    @Override
    public boolean cancel() {
        cancelled = true;
        return true;
    }
}
