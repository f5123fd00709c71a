// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A node, made by {@link GraphFactory#newNode(Object)}.
 */
public final class Node extends Element {

    Node(Object id) {
        super(id);
    }
}
