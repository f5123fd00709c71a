// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a {@link Graph}.
 */
public interface NodeIterable extends Iterable<Node> {

    default Node[] toArray() {
        List<Node> nodes = new ArrayList<>();
        forEach(nodes::add);
        return nodes.toArray(new Node[0]);
    }
}
