/*
 * Fills an operation from blob data: the XML text under the JSON key r2OpFile is streamed through
 * a StAX event reader, and any Filename element must match the operation's name. Each Bol, Str,
 * Flt or SbR start tag is handed to a parameter object that reads onward from the same reader.
 * Parsed parameters are stored by name. Two named values are also kept as doubles for the getters.
 */
package rotationUtils2.nodes.r2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.nodes.ModelOperation;
import rotationUtils2.nodes.Operation;
import rotationUtils2.utils.TranslatorException;

public class R2Operation extends ModelOperation {
    
    /**
     * Keyed by each parameter's name, so a later parameter with the same name replaces the earlier
     * one.
     */
    private final Map<String, R2Parameter> parameters = new HashMap<>();
    /**
     * Both biomass fields stay 0.0 unless a parameter named OP_BIOMASS_REM_AMOUNT or
     * OP_BIOMASS_REM_LOSSES is parsed.
     */
    private double biomass_rem_amount;
    private double biomass_rem_losses;
    
    public R2Operation() {
    }

    public R2Operation(String id) {
        super(id);
    }

    public R2Operation(String id, String name) {
        super(id, name);
    }

    public R2Operation(Operation op) {
        super(op);
    }
    
    public double getBiomass_rem_amount() {
        return biomass_rem_amount;
    }
    
    public double getBiomass_rem_losses() {
        return biomass_rem_losses;
    }
    
    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException, SAXException, FileNotFoundException, IOException, TranslatorException, JSONException {

        // Jettison's getString throws JSONException when the key is absent, so a blob without
        // r2OpFile fails before any XML is read.
        String xmlData = data.getString("r2OpFile");
        InputStream stream = IOUtils.toInputStream(xmlData);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Turns off resolving external entities while this XML is read.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(stream);
        
        while(reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch(event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if(startElement.getName().getLocalPart().equals("Filename")) {
                        // getElementText reads through the Filename end tag, so a mismatch aborts
                        // the whole parse; the switch below then finds no case for Filename and
                        // does nothing.
                        if(!reader.getElementText().equals(this.name)) {
                            throw new TranslatorException("Operation: " + this.name + " does not match the LMOD operation data.");
                        }
                    }
                    switch(startElement.getName().getLocalPart()) {
                        case "Bol":
                        case "Str":
                        case "Flt":
                            // Bol, Str and Flt share one parameter type; param.parse gets the
                            // shared reader, so whatever it consumes is skipped by this outer
                            // loop.
                            R2Parameter param = new R2ValueParameter();
                            param.parse(reader);
                            parameters.put(param.getName(), param);
                            // These name checks run after put, so the double comes from the
                            // parameter just stored; if either name repeats, the last occurrence
                            // wins.
                            if(param.getName().equals("OP_BIOMASS_REM_AMOUNT")) {
                                this.biomass_rem_amount = param.getDataAsDouble();
                            }
                            if(param.getName().equals("OP_BIOMASS_REM_LOSSES")) {
                                this.biomass_rem_losses = param.getDataAsDouble();
                            }
                            break;
                        case "SbR":
                            // The SbR body is read by R2SubRoutine, which stops at the matching
                            // SbR end tag.
                            param = new R2SubRoutine();
                            param.parse(reader);
                            parameters.put(param.getName(), param);
                            break;
                    }
                    break;
            }
        }

    }
       
}
