// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.graph.api;

/**
 * A typed column of a {@link Table}.
 */
public final class Column {

    private final String id;
    private final Class<?> typeClass;

    Column(String id, Class<?> typeClass) {
        this.id = id;
        this.typeClass = typeClass;
    }

    public String getId() {
        return id;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }
}
