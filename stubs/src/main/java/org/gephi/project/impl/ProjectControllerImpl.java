// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.impl;

import org.gephi.project.api.Project;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.openide.util.lookup.ServiceProvider;

/**
 * Holds the open project's one workspace.
 */
@ServiceProvider(service = ProjectController.class)
public class ProjectControllerImpl implements ProjectController {

    private Workspace currentWorkspace;

    @Override
    public void newProject() {
        currentWorkspace = new WorkspaceImpl(new Project(), 1);
    }

    @Override
    public void closeCurrentProject() {
        currentWorkspace = null;
    }

    @Override
    public Workspace getCurrentWorkspace() {
        return currentWorkspace;
    }
}
