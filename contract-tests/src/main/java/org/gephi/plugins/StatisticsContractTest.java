/*
 * Runs contract checks against every StatisticsBuilder returned by PluginLookup, with one
 * parameterized test instance per builder, labelled by the builder's class name. Each test starts
 * from a fresh project opened in setUp and closed in tearDown. Most tests draw a new statistics
 * from the builder, execute it on graphs from TestGraphs, and then check the graph state, the
 * created columns, the report and the matching StatisticsUI instances. Dynamic statistics skip the
 * static execution tests and only run through the controller in testDynamicStatistics. Reports are
 * round-tripped through in-memory XML with StatisticsModelImpl. Tests marked Advisory go through
 * AdvisoryRule, and entries in KNOWN_CORE_ISSUES skip a test for a given builder.
 */
package org.gephi.plugins;

import java.awt.HeadlessException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.gephi.graph.GraphGenerator;
import org.gephi.graph.api.Column;
import org.gephi.graph.api.Edge;
import org.gephi.graph.api.Element;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.GraphView;
import org.gephi.graph.api.Interval;
import org.gephi.graph.api.Node;
import org.gephi.graph.api.Subgraph;
import org.gephi.graph.api.Table;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.gephi.project.impl.WorkspaceImpl;
import org.gephi.project.io.utils.GephiFormat;
import org.gephi.statistics.StatisticsModelImpl;
import org.gephi.statistics.api.StatisticsController;
import org.gephi.statistics.spi.DynamicStatistics;
import org.gephi.statistics.spi.Statistics;
import org.gephi.statistics.spi.StatisticsBuilder;
import org.gephi.statistics.spi.StatisticsUI;
import org.gephi.utils.longtask.spi.LongTask;
import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.openide.util.Lookup;

/**
 * Contract tests for the {@link StatisticsBuilder}, {@link Statistics} and
 * {@link StatisticsUI} plugin points.
 *
 * <p>It is run against every implementation found through
 * {@link PluginLookup}.
 */
@RunWith(Parameterized.class)
public class StatisticsContractTest {

    /**
     * Upper bound given to the cancellation latency, in seconds.
     */
    private static final long TIMEOUT_SECONDS = 60;

    /**
     * Rules a builder is dispensed from because of a known core issue: the
     * issue that tracks it, keyed by {@code <test>[<builder class name>]}.
     */
    private static final Map<String, String> KNOWN_CORE_ISSUES = Map.of(
            "testExecuteWithExistingColumnsOfAnotherType[org.gephi.statistics.plugin.builder.ClusteringCoefficientBuilder]",
            "gephi/gephi#3399",
            "testDynamicStatistics[org.gephi.statistics.plugin.dynamic.builder.DynamicClusteringCoefficientBuilder]",
            "gephi/gephi#3399");

    /**
     * Handles the tests marked {@link Advisory}, see {@link AdvisoryRule}.
     */
    @Rule
    public final AdvisoryRule advisory = new AdvisoryRule();

    /**
     * The display name "{1}" is the builder class name, so each test is reported as test[class
     * name], which is the same form KNOWN_CORE_ISSUES uses for its keys.
     */
    @Parameterized.Parameters(name = "{1}")
    public static Collection<Object[]> configs() {
        // Each entry holds the builder and its class name. The second element only feeds the "{1}"
        // label, and it is also why the constructor takes two arguments.
        List<Object[]> configs = new ArrayList<>();
        // With the jar property set, only builders loaded from that jar are tested. If no builder
        // is found, the test class produces no parameterized runs.
        for (StatisticsBuilder builder : PluginLookup.lookupAll(StatisticsBuilder.class)) {
            configs.add(new Object[] { builder, builder.getClass().getName() });
        }
        return configs;
    }

    /**
     * Shared by all tests of one instance. Tests call getStatistics() on it repeatedly instead of
     * keeping a statistics, because results and settings stay in the instance.
     */
    private final StatisticsBuilder builder;

    public StatisticsContractTest(StatisticsBuilder builder, String name) {
        this.builder = builder;
    }

    /**
     * A new project gives each test its own current workspace, which is where
     * testDynamicStatistics gets its graph model and where the controller executes.
     */
    @Before
    public void setUp() {
        ProjectController pc = Lookup.getDefault().lookup(ProjectController.class);
        pc.newProject();
    }

    /**
     * Closing the project after every test keeps one builder's columns and reports from leaking
     * into the next test.
     */
    @After
    public void tearDown() {
        ProjectController pc = Lookup.getDefault().lookup(ProjectController.class);
        pc.closeCurrentProject();
    }

    /**
     * A builder is the factory of its statistics: it builds a new instance of
     * its declared class every time it is asked, and the controller finds it
     * back from that class.
     */
    @Test
    public void testStatisticsBuilder() {
        // The parameterized runner can pass a null builder if the lookup returned one, so this is
        // checked before any other call.
        Assert.assertNotNull("Statistics builder can't be null", builder);
        Assert.assertTrue("Statistics builder name can't be null or empty",
                builder.getName() != null && !builder.getName().isEmpty());

        Statistics statistics = builder.getStatistics();
        Assert.assertNotNull("Statistics builder must build a statistics", statistics);
        Assert.assertNotNull("Statistics builder must declare its statistics class",
                builder.getStatisticsClass());
        // Exact equality is required, not assignability. A subclass instance would make controller
        // and UI lookups keyed by the declared class miss it.
        Assert.assertEquals("getStatisticsClass() must be the exact class of the built statistics, "
                + "it is used to find the builder and the UI back",
                builder.getStatisticsClass(), statistics.getClass());

        // Two calls must give distinct objects. The other tests depend on this, since they draw a
        // fresh statistics per scenario and expect no leftover state.
        Assert.assertNotSame("Statistics builder must return a new instance each time, "
                + "statistics keep their results and settings",
                statistics, builder.getStatistics());

        // The controller must resolve the builder by class to the very same instance the lookup
        // gave, which is checked with assertSame.
        StatisticsController sc = Lookup.getDefault().lookup(StatisticsController.class);
        Assert.assertSame("The statistics controller must find the builder from the statistics class",
                builder, sc.getBuilder(statistics.getClass()));
    }

    /**
     * Without a user interface, the statistics can't be run from it at all.
     */
    @Test
    @Advisory
    public void testStatisticsHasUI() {
        // uis() keeps only the UIs whose statistics class equals the builder's, so a UI registered
        // for a subclass or superclass does not count.
        Assert.assertFalse("Statistics has no StatisticsUI, it can't be run from the user interface",
                uis().isEmpty());
    }

    @Test
    public void testStatisticsUI() {
        // If no UI matches, the loop is empty and the test passes. The missing UI is reported by
        // testStatisticsHasUI instead.
        for (StatisticsUI ui : uis()) {
            Assert.assertTrue("Statistics UI display name can't be null or empty",
                    ui.getDisplayName() != null && !ui.getDisplayName().isEmpty());
            Assert.assertTrue("Statistics UI category can't be null or empty",
                    ui.getCategory() != null && !ui.getCategory().isEmpty());

            // The settings panel is built before setup and released by unsetup, in the lifecycle
            // order the other UI tests also follow. The statistics here has not been executed.
            Statistics statistics = builder.getStatistics();
            ui.getSettingsPanel();
            ui.setup(statistics);
            ui.unsetup();
        }
    }

    /**
     * The value is read from an executed statistics, with the settings panel
     * built and set up.
     */
    @Test
    public void testStatisticsUIValueAfterExecution() {
        for (StatisticsUI ui : uis()) {
            // Each UI gets its own freshly executed statistics on a new random graph, so one UI
            // cannot observe another UI's setup.
            Statistics statistics = executeOn(TestGraphs.randomGraph());

            // The panel is built first, then set up with the executed statistics.
            ui.getSettingsPanel();
            ui.setup(statistics);
            // unsetup runs even when getValue throws, so the UI is not left holding the statistics
            // for the next iteration.
            try {
                ui.getValue(statistics);
            } finally {
                ui.unsetup();
            }
        }
    }

    /**
     * The value has to be read from the statistics it is given, not from the
     * last statistics passed to {@code setup()}.
     *
     * <p>Skipped for the implementations that keep the default
     * {@code getValue(Statistics)}.
     */
    @Test
    public void testStatisticsUIValueIsPerStatisticsInstance() throws Exception {
        for (StatisticsUI ui : uis()) {
            // getMethod resolves the public getValue(Statistics) as seen by the UI class.
            // isDefault() is true only when that resolved method is the interface's default body,
            // meaning no class in the hierarchy overrides it.
            Method getValue = ui.getClass().getMethod("getValue", Statistics.class);
            // An assumption failure skips the whole test, including any later UIs in the loop, as
            // soon as one UI keeps the default.
            Assume.assumeFalse(ui.getClass().getSimpleName() + " does not implement getValue(Statistics)",
                    getValue.isDefault());

            Statistics first = executeOn(TestGraphs.randomGraph());
            // The second statistics runs on a graph from GraphGenerator, not the random graph, so
            // the two instances are likely to hold different results that getValue would show.
            Statistics second = executeOn(GraphGenerator.build().getGraphModel());

            ui.getSettingsPanel();
            ui.setup(first);
            // The reference value is read while first is the statistics set up, which is the case
            // where reading from either source gives the same answer.
            String value = ui.getValue(first);
            ui.unsetup();

            ui.getSettingsPanel();
            ui.setup(second);
            try {
                // With second now set up, asking for first's value again must return the reference
                // value. A UI that reads its setup statistics would return second's value instead.
                Assert.assertEquals("getValue(Statistics) must read the statistics it is given, "
                        + "not the last one passed to setup()", value, ui.getValue(first));
            } finally {
                ui.unsetup();
            }
        }
    }

    /**
     * Executes the statistics on each of the {@link TestGraphs#scenarios()}
     * graphs.
     *
     * <p>Scenarios where the statistics throws a {@link HeadlessException},
     * because it tries to open a dialog, are skipped.
     */
    @Test
    public void testExecute() {
        // Dynamic statistics need bounds, window and tick set before running, so they are covered
        // only by testDynamicStatistics.
        Assume.assumeFalse(isDynamic());
        for (Map.Entry<String, GraphModel> scenario : TestGraphs.scenarios().entrySet()) {
            String name = scenario.getKey();
            GraphModel graphModel = scenario.getValue();
            // The columns are snapshotted before execution so that assertNoInvalidNumbers checks
            // only the columns this run created.
            Map<String, Class<?>> columnsBefore = columns(graphModel);
            TestGraphs.Snapshot before = new TestGraphs.Snapshot(graphModel);
            // A new statistics per scenario keeps state from an earlier graph out of the current
            // one.
            Statistics statistics = builder.getStatistics();

            try {
                statistics.execute(graphModel);
            } catch (Throwable e) {
                // A HeadlessException anywhere in the cause chain means the statistics tried to
                // show a dialog. Only that scenario is skipped and the loop goes on to the next
                // graph.
                if (opensDialog(e)) {
                    continue;
                }
                // Any other throwable, errors included, fails the test with the scenario name,
                // wrapping the original as the cause.
                throw new AssertionError("Statistics must handle the '" + name + "' graph: " + e, e);
            }

            // Checked after a successful run: no lock may be left held, and no node or edge
            // present in the snapshot may be gone.
            TestGraphs.assertGraphUnlocked("Statistics", name, graphModel);
            before.assertNoneRemoved("Statistics", name, graphModel);

            Assert.assertNotNull("Report can't be null on the '" + name + "' graph", statistics.getReport());
            assertNoInvalidNumbers(name, graphModel, columnsBefore);
        }
    }

    @Test
    @Advisory
    public void testExecuteDoesNotChangeStructure() {
        // Only growth is reported here. Removals are already asserted by the other execution tests
        // through Snapshot.
        Assume.assumeFalse(isDynamic());
        List<String> grown = new ArrayList<>();
        for (Map.Entry<String, GraphModel> scenario : TestGraphs.scenarios().entrySet()) {
            GraphModel graphModel = scenario.getValue();
            int nodes = graphModel.getGraph().getNodeCount();
            int edges = graphModel.getGraph().getEdgeCount();

            // Exceptions are swallowed and the scenario skipped. Collecting every grown scenario
            // before asserting lists them all in one failure message.
            try {
                builder.getStatistics().execute(graphModel);
            } catch (Throwable e) {
                // Failures are the business of the other tests.
                continue;
            }

            int currentNodes = graphModel.getGraph().getNodeCount();
            int currentEdges = graphModel.getGraph().getEdgeCount();
            // Example: a scenario with 10 nodes and 12 edges that ends with 11 nodes gets one
            // entry, while one that shrinks adds nothing here.
            if (currentNodes > nodes || currentEdges > edges) {
                grown.add("'" + scenario.getKey() + "' graph went from " + nodes + " nodes and " + edges
                        + " edges to " + currentNodes + " and " + currentEdges);
            }
        }
        Assert.assertTrue("Statistics adds nodes or edges, it is expected to only write columns: "
                + String.join("; ", grown), grown.isEmpty());
    }

    @Test
    public void testExecuteReport() {
        Assume.assumeFalse(isDynamic());
        Statistics statistics = executeOn(TestGraphs.randomGraph());

        String report = statistics.getReport();
        Assert.assertTrue("Report can't be null or empty after the statistics has been executed",
                report != null && !report.trim().isEmpty());
    }

    /**
     * Statistics can be run on a filtered visible view.
     */
    @Test
    public void testExecuteOnVisibleView() {
        // The view is built from the random graph. The snapshot is taken first, so removals are
        // checked against the full graph and not just the view.
        Assume.assumeFalse(isDynamic());
        GraphModel graphModel = TestGraphs.randomGraph();
        Graph mainGraph = graphModel.getGraph();
        TestGraphs.Snapshot before = new TestGraphs.Snapshot(graphModel);

        // Only the even nodes end up in the view, with the edges whose both ends
        // are in it.
        GraphView view = graphModel.createView();
        Subgraph graph = graphModel.getGraph(view);
        // Counting follows the main graph's node iteration order. Nodes at positions 0, 2, 4 and
        // so on enter the view, so with 7 nodes, 4 of them do.
        int i = 0;
        for (Node node : mainGraph.getNodes().toArray()) {
            if (i++ % 2 == 0) {
                graph.addNode(node);
            }
        }
        // An edge is added only when both ends are in the view, because a subgraph edge must
        // connect nodes the subgraph already contains.
        for (Edge edge : mainGraph.getEdges().toArray()) {
            if (graph.contains(edge.getSource()) && graph.contains(edge.getTarget())) {
                graph.addEdge(edge);
            }
        }
        // The view becomes the visible view before execution, so the statistics sees the filtered
        // subgraph through the model.
        graphModel.setVisibleView(view);

        Statistics statistics = builder.getStatistics();
        statistics.execute(graphModel);

        TestGraphs.assertGraphUnlocked("Statistics", "filtered", graphModel);
        before.assertNoneRemoved("Statistics", "filtered", graphModel);
        Assert.assertNotNull("Report can't be null on a filtered graph", statistics.getReport());
    }

    /**
     * Executing again over the columns a statistics already created must not
     * add any.
     */
    @Test
    public void testExecuteTwice() {
        // Columns are compared as id-to-type maps, so a second run that changes a column's type
        // fails just like one that adds a column.
        Assume.assumeFalse(isDynamic());
        GraphModel graphModel = TestGraphs.randomGraph();
        Map<String, Class<?>> columnsBefore = columns(graphModel);

        // Two separate instances run first, then one instance runs twice, covering both fresh and
        // reused statistics against the same columns.
        builder.getStatistics().execute(graphModel);
        Map<String, Class<?>> columnsAfterFirst = columns(graphModel);

        builder.getStatistics().execute(graphModel);

        Assert.assertEquals("Executing a second time must not add columns",
                columnsAfterFirst, columns(graphModel));

        // The same instance must behave the same way.
        Statistics statistics = builder.getStatistics();
        statistics.execute(graphModel);
        statistics.execute(graphModel);

        Assert.assertEquals("Executing the same instance twice must not add columns",
                columnsAfterFirst, columns(graphModel));
        // Every column from before the first run must still exist, by id, after the four
        // executions.
        Assert.assertTrue("Statistics must keep the existing columns",
                columnsAfterFirst.keySet().containsAll(columnsBefore.keySet()));
    }

    /**
     * A graph can already carry a column a statistics wants to create, with
     * another type. Statistics must then replace it or pick it up, not crash.
     */
    @Test
    @Advisory
    public void testExecuteWithExistingColumnsOfAnotherType() {
        // Checked before anything else, so a builder with a tracked issue is skipped without
        // executing.
        assumeNoKnownCoreIssue("testExecuteWithExistingColumnsOfAnotherType");
        Assume.assumeFalse(isDynamic());

        // The columns the statistics creates, names and types, on a reference
        // graph.
        Map<String, Class<?>> created = new LinkedHashMap<>();
        // The reference graph only serves to learn what the statistics creates. Column ids keep
        // their "node:" or "edge:" prefix from columns().
        GraphModel reference = TestGraphs.randomGraph();
        Map<String, Class<?>> before = columns(reference);
        builder.getStatistics().execute(reference);
        columns(reference).forEach((id, type) -> {
            if (!before.containsKey(id)) {
                created.put(id, type);
            }
        });
        // A statistics that writes no column has nothing to collide with, so the test is skipped
        // rather than passed.
        Assume.assumeFalse("Statistics doesn't create any column", created.isEmpty());

        // Same kind of a graph, where every column it creates already exists
        // with another type.
        GraphModel graphModel = TestGraphs.randomGraph();
        for (Map.Entry<String, Class<?>> column : created.entrySet()) {
            String id = column.getKey();
            // The id is split at its first colon into table and column id, so a column id that
            // itself contains a colon stays whole.
            String table = id.substring(0, id.indexOf(':'));
            String columnId = id.substring(id.indexOf(':') + 1);
            Table t = table.equals("node") ? graphModel.getNodeTable() : graphModel.getEdgeTable();
            // A String column is recreated as Integer and any other type as String. For example
            // "node:score" of type Double is added beforehand as a String column.
            Class<?> wrongType = column.getValue().equals(String.class) ? Integer.class : String.class;
            t.addColumn(columnId, wrongType);
        }

        try {
            builder.getStatistics().execute(graphModel);
        } catch (Throwable e) {
            throw new AssertionError("Statistics must replace or tolerate existing columns "
                    + created.keySet() + " of another type: " + e, e);
        }
    }

    @Test
    public void testExecuteLeavesGraphUnlocked() {
        Assume.assumeFalse(isDynamic());
        GraphModel graphModel = TestGraphs.randomGraph();

        builder.getStatistics().execute(graphModel);

        TestGraphs.assertGraphUnlocked("Statistics", "random", graphModel);
    }

    /**
     * A cancelled statistics is expected to return promptly and leave a usable
     * graph behind. It is cancelled after several delays, at the start as well,
     * on a large random graph.
     */
    @Test
    public void testCancelDuringExecution() throws Exception {
        // The instanceof check uses its own instance from the builder. A builder whose statistics
        // do not implement LongTask skips the test.
        Assume.assumeFalse(isDynamic());
        Assume.assumeTrue("Statistics is not cancellable",
                builder.getStatistics() instanceof LongTask);

        // Cancelling after 0, 1, 5 and 25 milliseconds hits the run at different stages. Each
        // delay gets a new large graph and a new statistics.
        for (long delayMs : new long[] { 0, 1, 5, 25 }) {
            GraphModel graphModel = TestGraphs.largeRandomGraph();
            TestGraphs.Snapshot before = new TestGraphs.Snapshot(graphModel);
            Statistics statistics = builder.getStatistics();
            LongTask task = (LongTask) statistics;

            // The canceller ignores an interrupt and cancels anyway, so cancel is always requested
            // once the sleep ends.
            Thread canceller = new Thread(() -> {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ignored) {
                }
                task.cancel();
            });

            // The lambda cannot assign a local, so the runner's throwable is handed back through
            // this reference and read after join.
            AtomicReference<Throwable> failure = new AtomicReference<>();
            Thread runner = new Thread(() -> {
                try {
                    statistics.execute(graphModel);
                } catch (Throwable t) {
                    failure.set(t);
                }
            }, "statistics-contract-test");
            // As a daemon, a runner that never returns does not keep the JVM alive after the test
            // fails on the timeout.
            runner.setDaemon(true);
            // The runner starts before the canceller, so even with a delay of 0 the cancel is
            // aimed at a run that is already starting.
            runner.start();
            canceller.start();

            // The run must return, raise nothing beyond a HeadlessException and
            // leave a usable graph.
            runner.join(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
            // join waits at most TIMEOUT_SECONDS, so 60 seconds. If the thread is still alive
            // after that, the run did not honour cancellation.
            Assert.assertFalse("Cancelled statistics must return, it is still running "
                    + "(cancel after " + delayMs + "ms)", runner.isAlive());
            // Only a HeadlessException in the cause chain is tolerated, matching testExecute. Any
            // other throwable fails with the delay in the message.
            if (failure.get() != null && !opensDialog(failure.get())) {
                throw new AssertionError("Cancelled statistics must not throw "
                        + "(cancel after " + delayMs + "ms): " + failure.get(), failure.get());
            }
            TestGraphs.assertGraphUnlocked("Statistics", "cancelled", graphModel);
            before.assertNoneRemoved("Statistics", "cancelled", graphModel);
        }
    }

    /**
     * Executes a dynamic statistics through the controller on a small graph
     * whose nodes and edges have intervals.
     */
    @Test
    public void testDynamicStatistics() {
        // Checked first, so a builder listed for this test is skipped even when its statistics is
        // dynamic.
        assumeNoKnownCoreIssue("testDynamicStatistics");
        Assume.assumeTrue("Statistics is not dynamic", isDynamic());
        DynamicStatistics statistics = (DynamicStatistics) builder.getStatistics();

        // This is the current workspace's model, set up in setUp, because the controller executes
        // on that workspace and not on a detached model.
        GraphModel graphModel = Lookup.getDefault().lookup(GraphController.class).getGraphModel();

        Node n1 = graphModel.factory().newNode("1");
        Node n2 = graphModel.factory().newNode("2");
        Node n3 = graphModel.factory().newNode("3");

        // n1 spans 0 to 4, while n2 and n3 each cover one half. Each edge lives only while both of
        // its ends do.
        n1.addInterval(new Interval(0.0, 4.0));
        n2.addInterval(new Interval(0.0, 2.0));
        n3.addInterval(new Interval(2.0, 4.0));

        // Arguments are id, source, target, edge type 0, weight 1.0 and directed.
        Edge e1 = graphModel.factory().newEdge("1", n1, n2, 0, 1.0, true);
        Edge e2 = graphModel.factory().newEdge("2", n1, n3, 0, 1.0, true);

        e1.addInterval(new Interval(0.0, 2.0));
        e2.addInterval(new Interval(2.0, 4.0));

        graphModel.getGraph().addAllNodes(List.of(n1, n2, n3));
        graphModel.getGraph().addAllEdges(List.of(e1, e2));

        TestGraphs.Snapshot before = new TestGraphs.Snapshot(graphModel);

        // The bounds 0 to 4 cover every interval above. With a window and tick of 1.0, the
        // statistics steps through the range one unit at a time.
        statistics.setBounds(new Interval(0.0, 4.0));
        statistics.setWindow(1.0);
        statistics.setTick(1.0);

        StatisticsController sc = Lookup.getDefault().lookup(StatisticsController.class);
        sc.execute(statistics);

        TestGraphs.assertGraphUnlocked("Statistics", "dynamic", graphModel);
        before.assertNoneRemoved("Statistics", "dynamic", graphModel);
        Assert.assertNotNull("Report can't be null after the dynamic statistics has been executed",
                statistics.getReport());
    }

    /**
     * The report must be written and read back with the statistics model.
     */
    @Test
    public void testReportSerialization() throws Exception {
        Assume.assumeFalse(isDynamic());
        Statistics statistics = executeOn(TestGraphs.randomGraph());

        StatisticsModelImpl model = saveAndLoad(statistics);

        // The report is read from the model rebuilt from XML, keyed by the statistics class, so it
        // only comes back if writeXML and readXML carry it.
        String report = model.getReport(statistics.getClass());
        Assert.assertTrue("Report can't be read back from a saved project",
                report != null && !report.trim().isEmpty());
    }

    /**
     * Saving a loaded report must give back the same XML.
     */
    @Test
    @Advisory
    public void testReportSerializationIsStable() throws Exception {
        Assume.assumeFalse(isDynamic());
        Statistics statistics = executeOn(TestGraphs.randomGraph());

        // Both models share one workspace, so the only difference between the two XML strings is
        // what the read-back report produces.
        Workspace workspace = new WorkspaceImpl(null, 0);
        StatisticsModelImpl model = new StatisticsModelImpl(workspace);
        model.addReport(statistics);
        String xml = write(model);

        StatisticsModelImpl reloaded = new StatisticsModelImpl(workspace);
        read(reloaded, xml);

        // The original XML is compared with the XML written again from the reloaded model. Any
        // rewriting of the report during load shows up as a difference.
        Assert.assertEquals("Report is changed by saving and loading it, make sure it only uses "
                + "plain HTML and images written to temporary files", xml, write(reloaded));
    }

    private void assumeNoKnownCoreIssue(String test) {
        // The key has the same test[class name] form as the parameterized test names. The test is
        // skipped only when a tracked issue is found.
        String issue = KNOWN_CORE_ISSUES.get(test + "[" + builder.getClass().getName() + "]");
        Assume.assumeTrue("Known core issue " + issue, issue == null);
    }

    private static boolean opensDialog(Throwable error) {
        // The loop follows getCause until null, so a HeadlessException wrapped any depth deep
        // still counts as a dialog attempt.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof HeadlessException) {
                return true;
            }
        }
        return false;
    }

    private static StatisticsModelImpl saveAndLoad(Statistics statistics) throws Exception {
        Workspace workspace = new WorkspaceImpl(null, 0);
        StatisticsModelImpl model = new StatisticsModelImpl(workspace);
        model.addReport(statistics);

        // A second model on the same workspace receives the written XML, so what it holds came
        // only through serialization.
        StatisticsModelImpl loaded = new StatisticsModelImpl(workspace);
        read(loaded, write(model));
        return loaded;
    }

    private boolean isDynamic() {
        // Builds a new statistics on every call, like other builder calls in these tests.
        return builder.getStatistics() instanceof DynamicStatistics;
    }

    private List<StatisticsUI> uis() {
        // Every registered UI is listed, and only those whose statistics class equals the
        // builder's, exactly, are kept.
        return Lookup.getDefault().lookupAll(StatisticsUI.class).stream()
                .filter(ui -> builder.getStatisticsClass().equals(ui.getStatisticsClass()))
                .collect(Collectors.toList());
    }

    private Statistics executeOn(GraphModel graphModel) {
        Statistics statistics = builder.getStatistics();
        statistics.execute(graphModel);
        return statistics;
    }

    /**
     * Checks that the new double and float columns hold no {@code NaN} nor
     * infinite value.
     */
    private static void assertNoInvalidNumbers(String name, GraphModel graphModel,
            Map<String, Class<?>> columnsBefore) {
        // Only new columns whose type is Double or Float are checked. Pre-existing columns and
        // other numeric types are skipped.
        Map<String, Class<?>> columns = columns(graphModel);
        for (Map.Entry<String, Class<?>> column : columns.entrySet()) {
            if (columnsBefore.containsKey(column.getKey())) {
                continue;
            }
            Class<?> type = column.getValue();
            if (!type.equals(Double.class) && !type.equals(Float.class)) {
                continue;
            }
            String columnId = column.getKey();
            // The table is chosen from the "node:" prefix given by columns(), and the column id is
            // whatever follows the first colon.
            boolean node = columnId.startsWith("node:");
            Column c = (node ? graphModel.getNodeTable() : graphModel.getEdgeTable())
                    .getColumn(columnId.substring(columnId.indexOf(':') + 1));
            for (Element e : node ? graphModel.getGraph().getNodes() : graphModel.getGraph().getEdges()) {
                Object value = e.getAttribute(c);
                // Null or non-numeric values are skipped. Example: a value of 0.0 divided by 0.0
                // gives NaN and fails the assertion.
                if (value instanceof Number) {
                    double d = ((Number) value).doubleValue();
                    Assert.assertTrue("Column '" + c.getId() + "' has a NaN or infinite value on the '"
                            + name + "' graph, it can't be ranked or exported",
                            !Double.isNaN(d) && !Double.isInfinite(d));
                }
            }
        }
    }

    /**
     * Node and edge columns, keyed by table and id, with their type.
     */
    private static Map<String, Class<?>> columns(GraphModel graphModel) {
        // Prefixing with "node:" or "edge:" keeps a node column and an edge column with the same
        // id as two separate entries. Map equality does not depend on the unordered HashMap.
        Map<String, Class<?>> columns = new HashMap<>();
        for (Column column : graphModel.getNodeTable()) {
            columns.put("node:" + column.getId(), column.getTypeClass());
        }
        for (Column column : graphModel.getEdgeTable()) {
            columns.put("edge:" + column.getId(), column.getTypeClass());
        }
        return columns;
    }

    private static String write(StatisticsModelImpl model) throws Exception {
        StringWriter out = new StringWriter();
        // The XML is written to a StringWriter, so the round trip never touches disk.
        XMLStreamWriter writer = GephiFormat.newXMLWriter(out);
        writer.writeStartDocument("UTF-8", "1.0");
        // writeXML is wrapped in a "statisticsmodel" root element, and close() flushes everything
        // before the string is taken.
        writer.writeStartElement("statisticsmodel");
        model.writeXML(writer);
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
        return out.toString();
    }

    private static void read(StatisticsModelImpl model, String xml) throws Exception {
        // The reader is handed over unadvanced, leaving readXML to position itself in the
        // document, and it is closed afterwards.
        XMLStreamReader reader = GephiFormat.newXMLReader(new StringReader(xml));
        model.readXML(reader);
        reader.close();
    }
}
