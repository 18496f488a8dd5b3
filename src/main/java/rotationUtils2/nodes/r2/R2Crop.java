/*
 * Crop for the R2 model that fills its parameters from an XML document held in a CRLMOD JSON blob
 * and computes residue biomass from two of those parameters. parseCRLMODBlobData streams the XML
 * with StAX, checks the Filename element against this crop's name, and stores each value parameter
 * or subroutine by name. R2Management then calls calculateBiomass with the stir of a crop interval
 * and the removal figures of an operation.
 */
package rotationUtils2.nodes.r2;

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

import rotationUtils2.nodes.Crop;
import rotationUtils2.nodes.ModelCrop;
import rotationUtils2.utils.TranslatorException;

public class R2Crop extends ModelCrop {

    /**
     * Keyed by parameter name; a later parameter with the same name replaces the earlier one.
     */
    private final Map<String, R2Parameter> parameters = new HashMap<>();
    /**
     * Copied out of the parsed parameters. If the XML lacks it, the value stays 0.0 and
     * calculateBiomass returns zero for any nonzero stir.
     */
    private double veg_mass_per_harv_unit;
    private double veg_normal_biomass_yield_ratio;
    
    public R2Crop() {
        super();
    }
    public R2Crop(String id) {
        super(id);
    }
    public R2Crop(String id, String name) {
        super(id, name);
    }
    public R2Crop(Crop crop) {
        super(crop);
    }

    @Override
    public void parseCRLMODBlobData(JSONObject data) 
            throws XMLStreamException, ParserConfigurationException, SAXException, IOException, TranslatorException, JSONException {
        
        String xmlData = data.getString("r2CropFile");
        InputStream stream = IOUtils.toInputStream(xmlData);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // External entities are switched off, so references in the blob to outside resources are
        // not resolved.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(stream);

        while(reader.hasNext()) {
            XMLEvent event = reader.nextEvent();

            switch(event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if(startElement.getName().getLocalPart().equals("Filename")) {
                        // getElementText reads the element through to its end tag. A name mismatch
                        // stops parsing with a TranslatorException.
                        if(!reader.getElementText().equals(this.name)) {
                            throw new TranslatorException("Operation: " + this.name + " does not match the LMOD operation data.");
                        }
                    }
                    switch(startElement.getName().getLocalPart()) {
                        case "Bol":
                        case "Str":
                        case "Flt":
                            R2Parameter param = new R2ValueParameter();
                            param.parse(reader);
                            this.parameters.put(param.getName(), param);
                            if(param.getName().equals("VEG_MASS_PER_HARV_UNIT")) {
                                this.veg_mass_per_harv_unit = param.getDataAsDouble();
                            }
                            if(param.getName().equals("VEG_NORMAL_BIOMASS_YIELD_RATIO")) {
                                this.veg_normal_biomass_yield_ratio = param.getDataAsDouble();
                            }
                            break;
                        // SbR elements become R2SubRoutine entries in the same map, so subroutine
                        // names and value parameter names share one namespace.
                        case "SbR":
                            param = new R2SubRoutine();
                            param.parse(reader);
                            this.parameters.put(param.getName(), param);
                            break;
                    }

                    break;
            }
        }
    }
    
    /**
     * Multiplies the removal fraction by mass per harvest unit, yield and yield ratio, then
     * divides by stir. Example: amount 80, losses 10, mass per unit 2, yield 50, ratio 1.5 and
     * stir 10 give 0.7 × 2 × 50 × 1.5 / 10 = 10.5.
     */
    public double calculateBiomass(double stir, double biomass_rem_amount, double biomass_rem_losses) {
        return (biomass_rem_amount - biomass_rem_losses) / 100.0 * veg_mass_per_harv_unit * this.yield * veg_normal_biomass_yield_ratio / stir;
    }
    
}
