// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.project.io.utils;

import java.io.Reader;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The StAX writers and readers of the project files.
 */
public final class GephiFormat {

    private GephiFormat() {
    }

    public static XMLStreamWriter newXMLWriter(Writer writer) throws XMLStreamException {
        return XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
    }

    public static XMLStreamReader newXMLReader(Reader reader) throws XMLStreamException {
        return XMLInputFactory.newInstance().createXMLStreamReader(reader);
    }
}
