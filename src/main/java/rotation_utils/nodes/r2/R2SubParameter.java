/*
 * Reads the value parameters inside one Sub element from a reader shared with the caller and
 * stores each one by name. It returns once it has consumed the closing Sub tag, so the caller's
 * loop resumes after that element.
 */
package rotation_utils.nodes.r2;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class R2SubParameter
{
	/**
	 * A repeated parameter name overwrites the earlier entry.
	 */
	private final Map<String, R2ValueParameter> parameters = new HashMap<>();

	void parse(XMLEventReader reader) throws XMLStreamException
	{
		boolean done = false;

		XMLEvent event;

		// The loop also stops when input ends, even if no closing Sub tag was seen.
		while (reader.hasNext() && !done)
		{
			event = reader.nextEvent();

			switch (event.getEventType())
			{
			case XMLStreamConstants.START_ELEMENT:
				StartElement startElement = event.asStartElement();

				switch (startElement.getName().getLocalPart())
				{
				case "Bol":
				case "Str":
				case "Flt":
					R2ValueParameter param = new R2ValueParameter();
					param.parse(reader);

					parameters.put(param.getName(), param);

					break;
				}

				break;
			case XMLStreamConstants.END_ELEMENT:
				EndElement endElement = event.asEndElement();
				// End tags other than Sub are skipped.
				if (endElement.getName().getLocalPart().equals("Sub"))
				{
					done = true;
				}
				break;
			}
		}
	}
}
