/*
 * Holds one action of a WEPS operation: an Identity plus a map of named string parameters.
 * Parameters come either from addParameter or from parseXMLData, which walks a StAX stream of an
 * action element, reads its identity and each param name/value pair, and lets caller-supplied crop
 * name, row direction and residue amount replace the stream's values. getName looks up the display
 * name through the ConfigParser singleton's operation definition using the identity. Equality and
 * hashing use the identity alone, so actions with the same identity but different parameters are
 * equal.
 */
package rotationUtils2.nodes.weps;

import csip.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import rotationUtils2.config.weps.ConfigParser;
import rotationUtils2.config.weps.nodes.Identity;

public class WEPSAction {

    /**
     * Null after the no-argument constructor until setIdentity or an identity element read by
     * parseXMLData fills it.
     */
    Identity identity;
    private final Map<String, String> parameters;

    public WEPSAction() {

        parameters = new HashMap<>();
    }

    public WEPSAction(String code, int id) {

        identity = new Identity(code, id);
        parameters = new HashMap<>();
    }

    public Identity getIdentity() {
        return this.identity;
    }

    public void setIdentity(Identity id) {
        this.identity = id;
    }

    public String getName() throws ServiceException {
        // The name is looked up from configuration on each call rather than stored, using whatever
        // identity is current.
        return ConfigParser.getInstance().getOpDefn().getActionFormat(identity).getActionName();
    }

    public void addParameter(String name, String value) {

        parameters.put(name, value);
    }

    public String getParameter(String param) {

        String value = parameters.get(param);
        // A missing name yields an empty string rather than null.
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Reads events until the closing actionvalue tag or the end of the stream. cropName,
     * rowDirection and residueAmount, when non-null, replace the stream's values for gcropname,
     * odirect and rflatmass.
     */
    public void parseXMLData(XMLEventReader reader, String cropName,
            Integer rowDirection, Double residueAmount) throws XMLStreamException {
        boolean done = false;
        String name = null;
        String value = null;
        while (reader.hasNext() && !done) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if (startElement.getName().getLocalPart().equals("identity")) {
                        identity = new Identity();
                        // Identity.parse continues on the same reader and consumes the identity
                        // element's content.
                        identity.parse(reader);
                    } else if (startElement.getName().getLocalPart().equals("param")) {
                        // The inner loop stops as soon as a value element is read, so name must
                        // come before value inside a param for the override checks to see it.
                        while (reader.hasNext() && !done) {
                            event = reader.nextEvent();
                            switch (event.getEventType()) {
                                case XMLEvent.START_ELEMENT:
                                    startElement = event.asStartElement();
                                    if (startElement.getName().getLocalPart().equals("name")) {
                                        // getElementText also consumes the element's end tag, so
                                        // the outer loop never sees end events for name or value.
                                        name = reader.getElementText();
                                    } else if (startElement.getName().getLocalPart().equals("value")) {
                                        value = reader.getElementText();
                                        //Populate crop name, row direction and residue amount
                                        if (name != null) {
                                            if (name.equals("gcropname") && cropName != null) {
                                                value = cropName;
                                            }
                                            if (name.equals("odirect") && rowDirection != null) {
                                                value = Integer.toString(rowDirection);
                                            }
                                            if (name.equals("rflatmass") && residueAmount != null) {
                                                // The residue amount is scaled before storing, e.g.
                                                // 1000 becomes 1000 * 0.000112085 = 0.112085.
                                                value = Double.toString(residueAmount * 0.000112085);
                                            }
                                        }
                                        done = true;
                                    }
                                    break;
                            }
                        }
                        // Reset so the outer loop keeps reading up to the param and actionvalue
                        // end tags.
                        done = false;
                    }
                    break;
                case XMLEvent.END_ELEMENT:
                    EndElement endElement = event.asEndElement();
                    if (endElement.getName().getLocalPart().equals("param")) {

                        // name and value are not cleared between params, so this stores the pair
                        // most recently read.
                        parameters.put(name, value);
                    }
                    if (endElement.getName().getLocalPart().equals("actionvalue")) {
                        done = true;
                    }
                    break;
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 71 * hash + Objects.hashCode(this.identity);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WEPSAction other = (WEPSAction) obj;
        if (!Objects.equals(this.identity, other.identity)) {
            return false;
        }
        return true;
    }
}
