// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.gephi.project.api.Project;
import org.gephi.project.api.Workspace;

/**
 * A workspace, holding one object of each type.
 */
public class WorkspaceImpl implements Workspace {

    private final Map<Class<?>, Object> objects = new HashMap<>();

    /**
     * The project and the id aren't kept: nothing asks for them.
     */
    public WorkspaceImpl(Project project, int id) {
    }

    @Override
    public <T> T getOrCreate(Class<T> type, Supplier<? extends T> create) {
        return type.cast(objects.computeIfAbsent(type, t -> create.get()));
    }
}
