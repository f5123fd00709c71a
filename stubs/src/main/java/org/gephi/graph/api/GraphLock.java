// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The read-write lock of a {@link GraphModel}, shared by the graphs of all its views.
 */
public final class GraphLock {

    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    GraphLock() {
    }

    /**
     * The read locks held, by all threads.
     */
    public int getReadLockCount() {
        return lock.getReadLockCount();
    }

    public boolean isWriteLocked() {
        return lock.isWriteLocked();
    }
}
