package rotationUtils2.config.weps.nodes;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Node class for the crop definition file. It holds no crop defaults yet, so
 * parsing only reads up to the end of the cropdefn element.
 */
public class CropDefn {

    public void parse(XMLEventReader reader) throws XMLStreamException {

        boolean done = false;
        while (reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();

            if (event.getEventType() == XMLStreamConstants.END_ELEMENT
                    && event.asEndElement().getName().getLocalPart().equals("cropdefn")) {
                done = true;
            }
        }
    }
}
