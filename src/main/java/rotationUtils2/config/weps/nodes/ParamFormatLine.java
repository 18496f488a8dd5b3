package rotationUtils2.config.weps.nodes;

import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Stores properties of new params, the symbol and the parameter name.
 * 
 */
public class ParamFormatLine {

    private String symbol;
    private ArrayList<String> parameterNames = new ArrayList<String>();

    public ParamFormatLine(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public ArrayList<String> getParameterNames() {
        return parameterNames;
    }

    /**
     * Reads parameter names until the param line element has been exited.
     * 
     * @param reader Buffer from parsed file input.
     * 
     * @return The last parameter name read.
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

                    if (startElement.getName().getLocalPart().equals("paramname")) {
                        variable = reader.getElementText(); 
                        parameterNames.add(variable);
                    }

                    break;

                case XMLStreamConstants.END_ELEMENT:
                    EndElement endElement = event.asEndElement();

                    if (endElement.getName().getLocalPart().equals("paramformatline")) {
                        done = true;
                    }
                    break;
            }
        }
        return variable;
    }
}
