// Stand-in for the host's class of this name, not the host: see the README.
package org.gephi.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.gephi.project.api.Workspace;
import org.gephi.statistics.spi.Statistics;

/**
 * The statistics reports of a workspace, keyed by statistics class, saved with the project as
 * <code>&lt;report class="..."&gt;HTML&lt;/report&gt;</code> elements.
 */
public class StatisticsModelImpl {

    private final Map<String, String> reports = new LinkedHashMap<>();

    /**
     * The workspace isn't kept: nothing asks for it.
     */
    public StatisticsModelImpl(Workspace workspace) {
    }

    public void addReport(Statistics statistics) {
        reports.put(statistics.getClass().getName(), statistics.getReport());
    }

    public String getReport(Class<? extends Statistics> statisticsClass) {
        return reports.get(statisticsClass.getName());
    }

    /**
     * Writes the reports inside the element that the caller opened.
     */
    public void writeXML(XMLStreamWriter writer) throws XMLStreamException {
        for (Map.Entry<String, String> report : reports.entrySet()) {
            writer.writeStartElement("report");
            writer.writeAttribute("class", report.getKey());
            writer.writeCharacters(report.getValue());
            writer.writeEndElement();
        }
    }

    /**
     * Reads the reports back from a reader at the document's start.
     */
    public void readXML(XMLStreamReader reader) throws XMLStreamException {
        while (reader.hasNext()) {
            if (reader.next() == XMLStreamReader.START_ELEMENT && reader.getLocalName().equals("report")) {
                reports.put(reader.getAttributeValue(null, "class"), reader.getElementText());
            }
        }
    }
}
