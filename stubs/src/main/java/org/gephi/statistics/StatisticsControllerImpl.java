// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics;

import org.gephi.graph.api.Element;
import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.GraphView;
import org.gephi.graph.api.Interval;
import org.gephi.graph.api.Subgraph;
import org.gephi.statistics.api.StatisticsController;
import org.gephi.statistics.spi.DynamicStatistics;
import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsBuilder;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Runs statistics on the graph model of {@link GraphController}.
 */
@ServiceProvider(service = StatisticsController.class)
public class StatisticsControllerImpl implements StatisticsController {

    @Override
    public StatisticsBuilder getBuilder(Class<? extends Statistics> statisticsClass) {
        for (StatisticsBuilder builder : Lookup.getDefault().lookupAll(StatisticsBuilder.class)) {
            if (statisticsClass.equals(builder.getStatisticsClass())) {
                return builder;
            }
        }
        return null;
    }

    /**
     * A dynamic statistics is executed, then looped over each window of its width, moved by its
     * tick across its bounds, then ended.
     */
    @Override
    public void execute(Statistics statistics) {
        GraphModel graphModel = Lookup.getDefault().lookup(GraphController.class).getGraphModel();
        statistics.execute(graphModel);
        if (!(statistics instanceof DynamicStatistics)) {
            return;
        }
        DynamicStatistics dynamic = (DynamicStatistics) statistics;
        Interval bounds = dynamic.getBounds();
        for (double low = bounds.getLow(); low + dynamic.getWindow() <= bounds.getHigh(); low += dynamic.getTick()) {
            Interval window = new Interval(low, low + dynamic.getWindow());
            GraphView view = graphModel.createView();
            Subgraph graph = graphModel.getGraph(view);
            graphModel.getGraph().getNodes().forEach(node -> {
                if (meets(node, window)) {
                    graph.addNode(node);
                }
            });
            graphModel.getGraph().getEdges().forEach(edge -> {
                if (meets(edge, window)) {
                    graph.addEdge(edge);
                }
            });
            dynamic.loop(view, window);
        }
        dynamic.end();
    }

    private static boolean meets(Element element, Interval window) {
        return element.getIntervals().stream()
                .anyMatch(interval -> interval.getLow() <= window.getHigh() && interval.getHigh() >= window.getLow());
    }
}
