// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.utils.longtask.spi;

/**
 * A task that can be cancelled while it runs.
 */
public interface LongTask {

    /**
     * Asks the task to stop; true when it will.
     */
    boolean cancel();
}
