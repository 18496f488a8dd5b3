/*
 * Collects each actionformat element of a management file format into a map keyed by identity. It
 * also marks two formats by the parameter name each reports: the one reporting tgtyield becomes
 * the yield format, and the identity of the one reporting gcropname becomes the crop identity.
 */
package rotation_utils.config.weps.nodes;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class ManFileFormat {

	private final Map<Identity, ManActionFormat> actionFormats = new HashMap<Identity, ManActionFormat>();
	private ManActionFormat targetYield;
	private Identity cropIdentity;

	public ManActionFormat getManActionFormat(Identity identity) {
		return actionFormats.get(identity);
	}

	public ManActionFormat getYieldFormat() {
		return targetYield;
	}

	public Identity getCropIdentity() {
		return cropIdentity;
	}

	/**
	 * There is no closing-tag check, so this consumes the reader to its end.
	 */
	public void parse(XMLEventReader reader) throws XMLStreamException {

		ManActionFormat actionformat = null;
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLStreamConstants.START_ELEMENT:
				StartElement startElement = event.asStartElement();

				if (startElement.getName().getLocalPart()
						.equals("actionformat")) {
					actionformat = new ManActionFormat();
					String variable = actionformat.parse(reader);
					// An action format whose identity equals an earlier one's replaces that entry.
					actionFormats.put(actionformat.getIdentity(), actionformat);
					// If several formats report tgtyield, the last one read wins; the same holds
					// for gcropname.
					if (variable.equals("tgtyield"))
						targetYield = actionformat;
					if (variable.equals("gcropname")) {
						cropIdentity = actionformat.getIdentity();
					}
				}
				break;
			}
		}
	}
}
