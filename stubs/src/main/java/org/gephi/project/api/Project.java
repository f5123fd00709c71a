// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.api;

/**
 * A project, opened by {@link ProjectController#newProject()}.
 */
public class Project {
}
