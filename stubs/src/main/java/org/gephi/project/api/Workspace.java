// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.api;

import java.util.function.Supplier;

/**
 * A workspace of a project: it holds what belongs to it, such as its graph model.
 */
public interface Workspace {

    /**
     * The workspace's object of this type, made by create on first use.
     */
    <T> T getOrCreate(Class<T> type, Supplier<? extends T> create);
}
