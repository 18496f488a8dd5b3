/*
 * Reads one action element from the reader, starting just after its start tag and stopping at the
 * action end tag. It keeps the first identity, the action name text and a list of parameter
 * definitions in document order. getParamDefn(i) indexes that order, so index 0 is the first
 * paramdefn read; as with any ArrayList, an index outside the list throws
 * IndexOutOfBoundsException.
 */
package rotationUtils2.config.weps.nodes;

import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class OpActionFormat {

    private Identity identityFormat;
    private String actionName;
    private ArrayList<ParamDefn> paramDefns = new ArrayList<ParamDefn>();

    public Identity getIdentityFormat() {
        return identityFormat;
    }

    public String getActionName() {
        return actionName;
    }

    public ParamDefn getParamDefn(int i) {
        return paramDefns.get(i);
    }

    public void parse(XMLEventReader reader) throws XMLStreamException {

        boolean done = false;
        while (reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();

                    // Only the first identity is parsed into identityFormat; later identity
                    // elements are skipped, and the events inside them pass through this loop.
                    if (startElement.getName().getLocalPart().equals("identity") && identityFormat == null) {
                        identityFormat = new Identity();
                        identityFormat.parse(reader);
                    }
                    if (startElement.getName().getLocalPart().equals("actionname")) {
                        // getElementText reads the text and also consumes the actionname end tag;
                        // a later actionname replaces the earlier value.
                        actionName = reader.getElementText();
                    } else if (startElement.getName().getLocalPart().equals("paramdefn")) {
                        ParamDefn paramDefn = new ParamDefn();
                        paramDefn.parse(reader);
                        paramDefns.add(paramDefn);
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    // Nested end tags do not stop the loop; only the action end tag does.
                    if (endElement.getName().getLocalPart().equals("action")) {
                        done = true;
                    }
                    break;
            }
        }
    }
}
