// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node or an edge: its id, its attribute values by column and the intervals it lives in.
 */
public abstract class Element {

    private final Object id;
    private final Map<Column, Object> attributes = new HashMap<>();
    private final List<Interval> intervals = new ArrayList<>();

    Element(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public Object getAttribute(Column column) {
        return attributes.get(column);
    }

    /**
     * Sets the value of a column, refusing a value that isn't of the column's type.
     */
    public void setAttribute(Column column, Object value) {
        if (value != null && !column.getTypeClass().isInstance(value)) {
            throw new IllegalArgumentException("The column '" + column.getId() + "' holds "
                    + column.getTypeClass().getSimpleName() + " values, not " + value.getClass().getSimpleName());
        }
        attributes.put(column, value);
    }

    public void addInterval(Interval interval) {
        intervals.add(interval);
    }

    public List<Interval> getIntervals() {
        return Collections.unmodifiableList(intervals);
    }
}
