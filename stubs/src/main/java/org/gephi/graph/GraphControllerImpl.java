// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph;

import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Keeps one graph model in each workspace.
 */
@ServiceProvider(service = GraphController.class)
public class GraphControllerImpl implements GraphController {

    @Override
    public GraphModel getGraphModel() {
        Workspace workspace = Lookup.getDefault().lookup(ProjectController.class).getCurrentWorkspace();
        return workspace == null ? null : workspace.getOrCreate(GraphModel.class, GraphModel::new);
    }
}
