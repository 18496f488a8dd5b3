/*
 * Holds the name and type text of one paramdefn element, filled by parse, which reads until the
 * closing paramdefn tag or the end of the stream.
 */
package rotation_utils.config.weps.nodes;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ParamDefn {

	private String paramname;
	private String paramtype;

	public String getParamname() {
		return paramname;
	}

	public String getParamtype() {
		return paramtype;
	}

	/**
	 * Either value stays null if its element is absent, and if one appears twice the later text
	 * wins. getElementText moves the reader past each child's end tag, so the only end tag this
	 * loop acts on is paramdefn's.
	 */
	public void parse(XMLEventReader reader) throws XMLStreamException {

		boolean done = false;
		while (reader.hasNext() && !done) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLStreamConstants.START_ELEMENT:
				StartElement startElement = event.asStartElement();

				if (startElement.getName().getLocalPart().equals("paramname")) {
					paramname = reader.getElementText();

				} else if (startElement.getName().getLocalPart()
						.equals("paramtype")) {
					paramtype = reader.getElementText();
				}
				break;
			case XMLStreamConstants.END_ELEMENT:
				EndElement endElement = event.asEndElement();

				if (endElement.getName().getLocalPart().equals("paramdefn"))
					done = true;
				break;
			}
		}
	}
}
