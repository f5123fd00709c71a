// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The node or edge columns of a {@link GraphModel}, in the order they were added.
 */
public final class Table implements Iterable<Column> {

    private final Map<String, Column> columns = new LinkedHashMap<>();

    Table() {
    }

    /**
     * The column with this id, or null when there is none.
     */
    public Column getColumn(String id) {
        return columns.get(id);
    }

    /**
     * Adds a column, refusing an id that is already there.
     */
    public Column addColumn(String id, Class<?> type) {
        if (columns.containsKey(id)) {
            throw new IllegalArgumentException("The column '" + id + "' already exists");
        }
        Column column = new Column(id, type);
        columns.put(id, column);
        return column;
    }

    public void removeColumn(Column column) {
        columns.remove(column.getId(), column);
    }

    @Override
    public Iterator<Column> iterator() {
        return List.copyOf(columns.values()).iterator();
    }
}
