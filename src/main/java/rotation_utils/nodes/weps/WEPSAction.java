package rotation_utils.nodes.weps;

import csip.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import rotation_utils.config.weps.ConfigParser;
import rotation_utils.config.weps.nodes.Identity;

/**
 * A class that represents an operation action for wind-erosion prediction system model.
 * Each operation can have more than one action.
 */
public class WEPSAction {
    Identity identity;
    private final Map<String,String> parameters;
    
    /**
     * Default constructor. 
     */
    public WEPSAction(){
        this.parameters = new HashMap<>();
    }
    
    /**
     * Constructor to set the identity of the action. 
     * @param code Operation code.
     * @param id Operation id.
     */
    public WEPSAction(String code, int id){
        this.identity = new Identity(code, id);
        this.parameters = new HashMap<>();
    }
    
    public Identity getIdentity(){
        return identity;
    }
    
    public void setIdentity(Identity id){
        identity = id;
    }
    
    /**
     * Get the full name of the action.
     * @return The full name of the action.
     * @throws ServiceException Throws csip service exception. 
     */
    public String getName() throws ServiceException{
        return (ConfigParser.getInstance().getOpDefn().getActionFormat(identity).getActionName());
    }
    
    /**
     * Add an action parameter to action parameter map. Calling this function 
     * with the name of the parameter will overwrite the data of the existing parameter. 
     * @param name Name of the parameter.
     * @param value Value of the action parameter.
     */
    public void addParameter(String name, String value){
        parameters.put(name, value);
    }
    
    /**
     * Get action parameter based on the input name.
     * @param param Name of the action parameter.
     * @return The value of the action parameter.
     */
    public String getParameter(String param){
        String value = this.parameters.get(param);
        if(value == null)
            value = "";
        return value;
    }
    
    public void parseXMLData(XMLEventReader reader, String cropName, Integer rowDirection, Double residueAmount) throws XMLStreamException{
        boolean done = false;
        String name = null;
        String value = null;
        // Read xml
        while(reader.hasNext() && !done){
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
            case XMLEvent.START_ELEMENT:
                StartElement startElement = event.asStartElement();
                // If we have an identity element, we create a new identity
                if (startElement.getName().getLocalPart().equals("identity")) {
                    this.identity = new Identity();
                    this.identity.parse(reader);
                    continue;
                }
                if (startElement.getName().getLocalPart().equals("param")) {
                    // If we have a parameter element, we read the parameters.
                    while(reader.hasNext() && !done){
                        event = reader.nextEvent();
                        switch(event.getEventType()){
                            case XMLEvent.START_ELEMENT:
                                startElement = event.asStartElement();
                                if(startElement.getName().getLocalPart().equals("name")){
                                    name = reader.getElementText();
                                }else if(startElement.getName().getLocalPart().equals("value")
                                            ){
                                    value = reader.getElementText();
                                    if(name != null){
                                        if(name.equals("gcropname") && cropName != null){
                                            value = cropName;
                                        }
                                        if(name.equals("odirect") && rowDirection != null){
                                            value = Integer.toString(rowDirection);
                                        }
                                        if(name.equals("rflatmass") && residueAmount != null){
                                            value = Double.toString(residueAmount * 0.000112085); // Convert the residue amount into the model unit
                                        }
                                    }
                                    done = true;
                                }
                                break;
                        }
                    }
                    done = false;
                }
                break;
            case XMLEvent.END_ELEMENT:
                EndElement endElement = event.asEndElement();
                // If parameter element ends, add the parameter data to parameter map.
                if(endElement.getName().getLocalPart().equals("param")){
                    this.parameters.put(name, value);
                }
                // If action element ends, stop reading.
                if(endElement.getName().getLocalPart().equals("actionvalue")){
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
