/*
 * Reads one actionformat element from a shared StAX reader that is positioned just after its start
 * tag, and stops at the matching end tag. An identity element is handed to Identity. Each
 * paramformatline becomes a ParamFormatLine built from its symbol attribute and kept in document
 * order. The return value is the value returned by the last ParamFormatLine parse. For example,
 * lines holding names [a, b] and then [tgtyield] return "tgtyield". An action with no format lines
 * returns "", and a last line with no paramname also returns "". ManFileFormat uses this value to
 * spot the yield and crop name actions.
 */
package rotationUtils2.config.weps.nodes;

import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A Node class that keeps the identity of an action and its parameter
 * format lines.
 */
public class ManActionFormat {

    /**
     * Holds the most recent identity element read, and stays null if the action has none.
     */
    private Identity identity;
    /**
     * Callers receive this list directly, not a copy.
     */
    private final ArrayList<ParamFormatLine> formatLines = new ArrayList<>();


    public ArrayList<ParamFormatLine> getFormatLines() {
        return formatLines;
    }

    public Identity getIdentity() {
        return identity;
    }

    /**
     * Feeds the buffer to every param line to parse them.
     * 
     * @param reader The buffer from file input
     * 
     * @return The last parameter name read from the param lines
     * 
     * @throws XMLStreamException 
     */
    public String parse(XMLEventReader reader) throws XMLStreamException {
        boolean done = false;

        String variable = "";

        while (reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();

                    if (startElement.getName().getLocalPart().equals("identity")) {
                        identity = new Identity();
                        identity.parse(reader);
                    }
                    if (startElement.getName().getLocalPart().equals("paramformatline")) {

                        // Each paramformatline element has to carry a symbol attribute, because
                        // getValue is called on the attribute lookup without a check.
                        String symbol = startElement.getAttributeByName(new QName("symbol")).getValue();
                        ParamFormatLine paramFormatLine = new ParamFormatLine(symbol);
                        // Each line overwrites variable, so only the last line's result is
                        // returned.
                        variable = paramFormatLine.parse(reader);                        
                        formatLines.add(paramFormatLine);
                    }

                    break;

                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();

                    // End tags of nested elements are ignored; only the actionformat end tag stops
                    // reading, and it leaves the reader just after that tag for the caller.
                    if (endElement.getName().getLocalPart().equals("actionformat")) {
                        done = true;
                    }
                    break;
            }
        }
        return variable;
    }
}
