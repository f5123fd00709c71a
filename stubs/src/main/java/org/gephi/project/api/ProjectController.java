// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.api;

/**
 * Opens and closes the project and gives its current workspace.
 */
public interface ProjectController {

    /**
     * Opens a new project with one workspace, made current.
     */
    void newProject();

    void closeCurrentProject();

    /**
     * The current workspace, or null when no project is open.
     */
    Workspace getCurrentWorkspace();
}
