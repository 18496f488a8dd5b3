/*
 * Reads operation action definitions from a StAX event stream into a map keyed by each action's
 * identity format. Each "action" element is handed to OpActionFormat, and callers later fetch a
 * format by identity.
 */
package rotationUtils2.config.weps.nodes;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class OperationDefn {

    /**
     * A later action with an equal identity replaces the earlier one; lookups rely on Identity's
     * equals and hashCode.
     */
    Map<Identity, OpActionFormat> actionFormats = new HashMap<Identity, OpActionFormat>();

    /**
     * Returns null when no parsed action had this identity.
     */
    public OpActionFormat getActionFormat(Identity identity) {
        return actionFormats.get(identity);
    
    }

    /**
     * Reads until the stream ends, not just to the enclosing element's end. OpActionFormat.parse
     * consumes the action's inner events from the same reader, so this loop never sees them.
     */
    public void parse(XMLEventReader reader) throws XMLStreamException {
        OpActionFormat actionformat = null;

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            // Events other than start elements are skipped.
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if (startElement.getName().getLocalPart().equals("action")) {
                        actionformat = new OpActionFormat();
                        actionformat.parse(reader);
                        actionFormats.put(actionformat.getIdentityFormat(), actionformat);
                    }
                    break;
            }
        }
    }

}
