// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The edges of a {@link Graph}.
 */
public interface EdgeIterable extends Iterable<Edge> {

    default Edge[] toArray() {
        List<Edge> edges = new ArrayList<>();
        forEach(edges::add);
        return edges.toArray(new Edge[0]);
    }
}
