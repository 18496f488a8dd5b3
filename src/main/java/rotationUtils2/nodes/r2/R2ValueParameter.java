/*
 * Fills the inherited name and data fields from a value parameter element that closes with a Bol,
 * Str or Flt tag. parse reads events until it meets one of those end tags, taking name and data
 * from the Name and Data children.
 */
package rotationUtils2.nodes.r2;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class R2ValueParameter extends R2Parameter {

    @Override
    public void parse(XMLEventReader reader) throws XMLStreamException {
        boolean done = false;
        while(reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();
            switch(event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if(startElement.getName().getLocalPart().equals("Name")) {
                        // Text is kept untrimmed, unlike in Identity, so surrounding whitespace
                        // stays in name and data.
                        this.name = reader.getElementText();
                    }
                    if(startElement.getName().getLocalPart().equals("Data")) {
                        this.data = reader.getElementText();
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    // Any of the three type tags ends the parameter, so the same parsing serves
                    // boolean, string and float values alike.
                    switch(endElement.getName().getLocalPart()) {
                        case "Bol":
                        case "Str":
                        case "Flt":
                            done = true;
                            break;
                    }
                    break;
            }
        }
    }
    
}
