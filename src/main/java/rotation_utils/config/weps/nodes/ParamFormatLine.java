/*
 * Reads one paramformatline element, keeping its symbol attribute and each paramname child in
 * order. It reports the last of those names, which ManActionFormat passes up so that ManFileFormat
 * can spot tgtyield or gcropname.
 */
package rotation_utils.config.weps.nodes;

import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ParamFormatLine {

	private String symbol;

	private ArrayList<String> parameterNames = new ArrayList<String>();

	
	public ParamFormatLine(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Returns the list itself, so a caller's changes alter this line.
	 */
	public ArrayList<String> getParameterNames() {
		return parameterNames;
	}

	public String parse(XMLEventReader reader) throws XMLStreamException {

		boolean done = false;
		// Stays empty when the line has no paramname; for names a then b, parse returns b.
		String variable = "";
		while (reader.hasNext() && !done) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLStreamConstants.START_ELEMENT:
				StartElement startElement = event.asStartElement();
				if (startElement.getName().getLocalPart().equals("paramname")) {
					String paramName = reader.getElementText();
					parameterNames.add(paramName);
					variable = paramName;
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				EndElement endElement = event.asEndElement();
				if (endElement.getName().getLocalPart()
						.equals("paramformatline")) {
					done = true;
				}
				break;
			}
		}
		return variable;
	}
}
