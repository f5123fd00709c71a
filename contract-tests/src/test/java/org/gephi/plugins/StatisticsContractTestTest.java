/*
 * Runs StatisticsContractTest against each builder declared below, one builder at a time, and
 * records which contract tests failed or were skipped, with their messages, by method name. The
 * builders supply known behaviours: a shared instance whose statistics leaves a read lock taken; a
 * statistics that adds a node, writes NaN and has a UI that reads a stored instance; and a
 * windowed dynamic statistics. The assertions pin down which contract test reports each behaviour,
 * and whether it fails or is only skipped.
 */
package org.gephi.plugins;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.gephi.graph.api.Column;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.GraphView;
import org.gephi.graph.api.Interval;
import org.gephi.graph.api.Node;
import org.gephi.statistics.spi.DynamicStatistics;
import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsBuilder;
import org.gephi.statistics.spi.StatisticsUI;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.openide.util.lookup.ServiceProvider;

/**
 * Runs {@link StatisticsContractTest} on broken and dynamic plugins, registered below.
 */
public class StatisticsContractTestTest {

    /**
     * The contract tests fail the plugins' faults, and only skip the advisory ones with their
     * advice.
     */
    @Test
    public void testFaultyPluginsFail() {
        // Because one instance is handed out, the builder check fails. Each execute takes a read
        // lock it never releases, so both execute tests report it.
        Outcome leaking = run(SameInstanceBuilder.class);
        assertMessage(leaking.failed, "testStatisticsBuilder", "must return a new instance");
        assertMessage(leaking.failed, "testExecute", "left a lock");
        assertMessage(leaking.failed, "testExecuteLeavesGraphUnlocked", "left a lock");

        Outcome faulty = run(FaultyBuilder.class);
        // The NaN values fail testExecute. FaultyUI.getValue(Statistics) answers from its stored
        // instance, which fails the per-instance value test. The added node only skips
        // testExecuteDoesNotChangeStructure, because its failure comes back as an assumption
        // failure.
        assertMessage(faulty.failed, "testExecute", "NaN");
        assertMessage(faulty.failed, "testStatisticsUIValueIsPerStatisticsInstance", "must read the statistics it is given");
        assertMessage(faulty.skipped, "testExecuteDoesNotChangeStructure", "adds nodes or edges");
    }

    /**
     * A dynamic statistics is run through the controller's windows, and the tests for static
     * statistics are skipped.
     */
    @Test
    public void testDynamicStatisticsRunsThroughTheController() {
        Outcome dynamic = run(DynamicBuilder.class);
        // "{}" is how an empty TreeMap prints, so any failure shows its method and message in the
        // assertion output.
        Assert.assertEquals("{}", dynamic.failed.toString());
        // The exact set must match, so a contract test added later that does not apply to dynamic
        // statistics has to be listed here as well.
        Assert.assertEquals(Set.of("testStatisticsHasUI", "testExecute", "testExecuteDoesNotChangeStructure",
                "testExecuteReport", "testExecuteOnVisibleView", "testExecuteTwice",
                "testExecuteWithExistingColumnsOfAnotherType", "testExecuteLeavesGraphUnlocked",
                "testCancelDuringExecution", "testReportSerialization", "testReportSerializationIsStable"),
                dynamic.skipped.keySet());
    }

    /**
     * A test missing from the map gives null, which fails with "got null" in the message.
     */
    private static void assertMessage(Map<String, String> tests, String test, String message) {
        String actual = tests.get(test);
        Assert.assertTrue(test + " must give a message containing '" + message + "', got " + actual,
                actual != null && actual.contains(message));
    }

    /**
     * The messages of the failed and skipped contract tests, keyed by test method.
     */
    private static final class Outcome {
        /**
         * TreeMap keeps method names sorted, so the printed maps are the same on every run.
         */
        final Map<String, String> failed = new TreeMap<>();
        final Map<String, String> skipped = new TreeMap<>();
    }

    /**
     * Runs the contract tests of one builder.
     */
    private static Outcome run(Class<? extends StatisticsBuilder> builder) {
        // Only contract tests whose display name contains the builder's class name in brackets are
        // run, for example "[org.gephi.plugins.StatisticsContractTestTest$FaultyBuilder]".
        String label = "[" + builder.getName() + "]";
        Outcome outcome = new Outcome();
        JUnitCore core = new JUnitCore();
        // Result.getFailures does not list assumption failures, so skipped tests are captured here
        // through the listener.
        core.addListener(new RunListener() {
            @Override
            public void testAssumptionFailure(Failure failure) {
                outcome.skipped.put(method(failure), failure.getMessage());
            }
        });
        Result result = core.run(Request.aClass(StatisticsContractTest.class).filterWith(new Filter() {
            @Override
            public boolean shouldRun(Description description) {
                return description.getDisplayName().contains(label);
            }

            @Override
            public String describe() {
                return label;
            }
        }));
        // Guards against a filter that selects nothing, which would leave both maps empty and let
        // the dynamic test's empty-failure check pass without any test having run.
        Assert.assertTrue("No contract test ran on " + label, result.getRunCount() > 0);
        for (Failure failure : result.getFailures()) {
            outcome.failed.put(method(failure), failure.getMessage());
        }
        return outcome;
    }

    private static String method(Failure failure) {
        String name = failure.getDescription().getMethodName();
        // Cuts the name at the first '[', so a name such as testExecute[...] becomes testExecute.
        // The method name is expected to contain a '['; without one, indexOf gives -1 and
        // substring throws.
        return name.substring(0, name.indexOf('['));
    }

    /**
     * Hands out the same statistics each time, which leaves a read lock taken.
     */
    @ServiceProvider(service = StatisticsBuilder.class)
    public static class SameInstanceBuilder implements StatisticsBuilder {
        /**
         * A single instance is created with the builder and returned from every getStatistics
         * call.
         */
        private final LockLeakingStatistics statistics = new LockLeakingStatistics();

        @Override
        public String getName() {
            return "Same instance";
        }

        @Override
        public Statistics getStatistics() {
            return statistics;
        }

        @Override
        public Class<? extends Statistics> getStatisticsClass() {
            return LockLeakingStatistics.class;
        }
    }

    public static class LockLeakingStatistics implements Statistics {
        @Override
        public void execute(GraphModel graphModel) {
            // The read lock is taken and never released, so the calling thread still holds it
            // after execute returns.
            graphModel.getGraph().readLock();
        }

        @Override
        public String getReport() {
            return "<html>Locked</html>";
        }
    }

    @ServiceProvider(service = StatisticsBuilder.class)
    public static class FaultyBuilder implements StatisticsBuilder {
        @Override
        public String getName() {
            return "Faulty";
        }

        @Override
        public Statistics getStatistics() {
            return new FaultyStatistics();
        }

        @Override
        public Class<? extends Statistics> getStatisticsClass() {
            return FaultyStatistics.class;
        }
    }

    /**
     * Adds a node, and writes NaN into a new Double column.
     */
    public static class FaultyStatistics implements Statistics {
        /**
         * Set by execute and read both by getReport and by FaultyUI.getValue.
         */
        private int nodes;

        @Override
        public void execute(GraphModel graphModel) {
            // Adds a node on every run, so repeated executes keep growing the graph.
            graphModel.getGraph().addNode(graphModel.factory().newNode("added"));
            Column column = graphModel.getNodeTable().getColumn("faulty");
            // The column is reused on later runs, because Table.addColumn throws for an id that
            // already exists.
            if (column == null) {
                column = graphModel.getNodeTable().addColumn("faulty", Double.class);
            }
            // NaN is accepted as a value because it is a Double, which matches the column type.
            for (Node node : graphModel.getGraph().getNodes()) {
                node.setAttribute(column, Double.NaN);
            }
            nodes = graphModel.getGraph().getNodeCount();
        }

        @Override
        public String getReport() {
            return "<html>" + nodes + " nodes</html>";
        }
    }

    /**
     * Reads the value of the statistics last set up, not of the one it is given.
     */
    @ServiceProvider(service = StatisticsUI.class)
    public static class FaultyUI implements StatisticsUI {
        /**
         * Holds the instance passed to the latest setup; unsetup sets it back to null.
         */
        private FaultyStatistics statistics;

        @Override
        public JPanel getSettingsPanel() {
            return null;
        }

        @Override
        public void setup(Statistics statistics) {
            this.statistics = (FaultyStatistics) statistics;
        }

        @Override
        public void unsetup() {
            statistics = null;
        }

        @Override
        public Class<? extends Statistics> getStatisticsClass() {
            return FaultyStatistics.class;
        }

        @Override
        public String getValue() {
            // Throws NullPointerException when no statistics is set up.
            return String.valueOf(statistics.nodes);
        }

        @Override
        public String getValue(Statistics statistics) {
            // Ignores its argument and returns the value of the set-up instance, so two executed
            // instances give the same answer.
            return getValue();
        }

        @Override
        public String getDisplayName() {
            return "Faulty";
        }

        @Override
        public String getCategory() {
            return "Faulty";
        }
    }

    @ServiceProvider(service = StatisticsBuilder.class)
    public static class DynamicBuilder implements StatisticsBuilder {
        @Override
        public String getName() {
            return "Windows";
        }

        @Override
        public Statistics getStatistics() {
            return new WindowStatistics();
        }

        @Override
        public Class<? extends Statistics> getStatisticsClass() {
            return WindowStatistics.class;
        }
    }

    /**
     * Counts the nodes of each window; its report stays null unless windows were looped over,
     * then ended.
     */
    public static class WindowStatistics implements DynamicStatistics {
        private GraphModel graphModel;
        /**
         * bounds, window and tick are only stored and returned through their getters; the class's
         * own computation never reads them.
         */
        private Interval bounds;
        private double window;
        private double tick;
        private final StringBuilder windows = new StringBuilder();
        private String report;

        @Override
        public void execute(GraphModel graphModel) {
            // Only keeps the model. The counting happens in loop, which receives the view of each
            // window.
            this.graphModel = graphModel;
        }

        @Override
        public void loop(GraphView view, Interval interval) {
            // A window starting at 2.0 whose view holds 3 nodes adds the line "2.0: 3 nodes".
            windows.append(interval.getLow()).append(": ").append(graphModel.getGraph(view).getNodeCount())
                    .append(" nodes\n");
        }

        @Override
        public void end() {
            // When loop was never called the report stays null, so running execute and end alone
            // gives no report.
            report = windows.length() == 0 ? null : "<html>" + windows + "</html>";
        }

        @Override
        public String getReport() {
            return report;
        }

        @Override
        public void setBounds(Interval bounds) {
            this.bounds = bounds;
        }

        @Override
        public Interval getBounds() {
            return bounds;
        }

        @Override
        public void setWindow(double window) {
            this.window = window;
        }

        @Override
        public double getWindow() {
            return window;
        }

        @Override
        public void setTick(double tick) {
            this.tick = tick;
        }

        @Override
        public double getTick() {
            return tick;
        }
    }
}
