/*
 * Reads one SbR element from a StAX reader whose SbR start tag has already been consumed. Name and
 * Data texts go into the inherited fields, and each Sub element becomes a sub-parameter, kept in
 * document order.
 */
package rotationUtils2.nodes.r2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class R2SubRoutine extends R2Parameter {

    private final List<R2SubParameter> subParameters = new ArrayList<>();
    
    public R2SubRoutine() {
    }

    @Override
    public void parse(XMLEventReader reader) throws XMLStreamException {
        boolean done = false;
        // Stops at the first SbR end tag or when the stream runs out, so a missing end tag reads
        // to the end of the document.
        while(reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();
            switch(event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if(startElement.getName().getLocalPart().equals("Name")) {
                        // getElementText consumes through the end tag, so Name and Data leave no
                        // END_ELEMENT event for this loop.
                        this.name = reader.getElementText();
                    }
                    if(startElement.getName().getLocalPart().equals("Data")) {
                        this.data = reader.getElementText();
                    }
                    if(startElement.getName().getLocalPart().equals("Sub")) {
                        // The sub-parameter parses from the same reader before this loop continues
                        // with the next event.
                        R2SubParameter subParam = new R2SubParameter();
                        subParam.parse(reader);
                        subParameters.add(subParam);
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    if(endElement.getName().getLocalPart().equals("SbR")) done = true;
                    break;
            }
        }
    }
    
}
