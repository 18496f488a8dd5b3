/*
 * Reads an action's code letter and number out of an identity XML element with a StAX event
 * reader, and gives the pair value semantics. parse consumes events until the closing identity
 * tag, filling code and id from their child elements. equals and hashCode both use the same two
 * fields, so equal identities always hash alike.
 */
package rotationUtils2.config.weps.nodes;

import java.util.Objects;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The identity of an action: its code letter and its number.
 */
public class Identity {

    private String code;
    private int id;

    public Identity() {
    }

    public Identity(String code, int id) {
        this.code = code;
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Expects the reader to sit just after the identity start tag. Other child elements are
     * skipped, and a child missing from the XML leaves that field as it was.
     */
    public void parse(XMLEventReader reader) throws XMLStreamException {

        boolean done = false;
        while (reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();

                    if (startElement.getName().getLocalPart().equals("code")) {
                        code = reader.getElementText().trim();
                    } else if (startElement.getName().getLocalPart().equals("id")) {
                        // Example: "<id> 12 </id>" yields 12 after trimming. Non-numeric text
                        // throws NumberFormatException rather than XMLStreamException.
                        id = Integer.parseInt(reader.getElementText().trim());
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    // Stopping only on this end tag leaves the caller's reader positioned right
                    // after the identity element.
                    if (endElement.getName().getLocalPart().equals("identity")) {
                        done = true;
                    }
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // Example: code "P" and id 3 give "P 3"; an unset code prints as "null".
        return code + " " + id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Identity)) {
            return false;
        }
        final Identity other = (Identity) obj;
        return id == other.id && Objects.equals(code, other.code);
    }
}
