package rotation_utils.nodes.weps;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import rotation_utils.nodes.Crop;
import rotation_utils.nodes.ModelCrop;
import rotation_utils.nodes.Residue;
import rotation_utils.utils.TranslatorException;

/**
 * A class that contains data of a crop specific to the wind-erosion prediction system model. 
 */
public class WEPSCrop extends ModelCrop{
    /**
     * String based crop parameter data map. 
     */
    private final transient Map<String, String> parameters = new HashMap<>();
    
    /**
     * Classpath location of the DTD that replaces the relative crop_db.dtd reference in blob data,
     * so the validating parser can resolve it.
     */
    private static final String CROPDTD = "/rotation_utils/config/weps/data/crop_db.dtd";
    
    /**
     * Default constructor. 
     */
    public WEPSCrop(){
        
    }
    
    /**
     * Constructor for creating crop based on the id string. 
     *
     * @param id String id of the crop.
     */
    public WEPSCrop(String id){
        super(id);
    }
    
    /**
     * Constructor for creating new crop data based on the input id string and name of the crop.
     *
     * @param id String id of the crop. 
     * @param name Name of the crop.
     */
    public WEPSCrop(String id, String name){
        super(id, name);
        // parseCRLMODBlobData compares the blob's cropname against this field, so it must hold the
        // given name.
        this.name = name;
    }
    
    /**
     * Constructor for creating new crop data using old crop data. 
     * 
     * @param crop Old crop data. 
     */
    public WEPSCrop(Crop crop){
        super(crop);
    }

    /**
     * Only the id, the name and the five group values are taken from the residue; the parameter
     * map starts empty.
     */
    public WEPSCrop(Residue res){
        this.copyResidueData(res);
    }
    /**
     * Get crop parameter string based on param string.
     * 
     * @param param String identifier for the parameter to return. 
     * @return The returned parameter string.
     */
    public String getParameter(String param){
        // Returns null for a parameter that was never added or parsed.
        return parameters.get(param);
    }
    
    /**
     * Add a crop parameter. A target yield parameter also sets the yield of the crop.
     * @param name Name of the parameter.
     * @param value Value of the parameter.
     */
    public void addParameter(String name, String value){
        // A later value for the same name replaces the earlier one. The entry is stored before
        // parsing, so a non-numeric tgtyield stays in the map, yield keeps its old value and
        // NumberFormatException propagates.
        parameters.put(name, value);
        if(name.equals("tgtyield")){
            yield = Double.parseDouble(value);
        }
    }
    
    /**
     * Residue groups 1 to 5 map onto crop groups 1 to 5 in the same order.
     */
    private void copyResidueData(Residue res){
        id = res.getID();
        name = res.getName();
        cropGroup1 = res.resGroup1;
        cropGroup2 = res.resGroup2;
        cropGroup3 = res.resGroup3;
        cropGroup4 = res.resGroup4;
        cropGroup5 = res.resGroup5;
    }
    
    /**
     * Null until a yield has been set, either directly or through a tgtyield parameter.
     */
    public Double getTargetYield(){
        return yield;
    }
    
    public void setTargetYield(double targetYield){
        yield = targetYield;
    }
    
    /**
     * Parse data from LMOD blob data.
     * @param data Blob data received from LMOD.
     * @throws XMLStreamException XML stream reading exception.
     * @throws ParserConfigurationException XML parser config exception.
     * @throws SAXException XML saxparser exception.
     * @throws IOException IO exception caused by parsing.
     * @throws TranslatorException Translator exception type.
     * @throws JSONException Json data exception.
     */
    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException, SAXException, IOException, TranslatorException, JSONException{
        boolean done = false;
        String param_name = null;
        String param_value = null;
        String xmlData = null;
        // Crop file data wins when both crop and residue files are present.
        if(data.has("wepsCropFile")){
            xmlData = data.getString("wepsCropFile");
        }else if(data.has("wepsResFile")){
            xmlData = data.getString("wepsResFile");
        }else
            throw new TranslatorException("Could not find crop data for id: "+ id);
        // Convert crop db.dtd from LMOD into absolute form.
        URL url = this.getClass().getResource(CROPDTD);
        // Every occurrence of crop_db.dtd in the text is replaced, not only the one in the
        // DOCTYPE. The DTD resource must be on the classpath; getResource returns null otherwise
        // and this call fails.
        xmlData=xmlData.replace("crop_db.dtd",url.toString());
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // This reader only extracts values and does not resolve external entities; checking
        // against the DTD is done by the separate SAX pass.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(xmlData));
        // Parse and validate the xml data to check if the data is in correct format.
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        // DTD validation needs the absolute DTD reference set above.
        saxfactory.setValidating(true);
        // Only external general entities are turned off; validation still needs the DTD itself.
        saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // The whole document is validated before the event reader is consumed, so invalid data
        // throws before any parameter is stored.
        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
        // Deal with possible errors
        validreader.setErrorHandler(new ErrorHandler(){
            
            @Override
            public void warning(SAXParseException exception) throws SAXException {
                // Warnings are only logged; parsing continues.
                System.out.println("WARNING : "+ exception.getMessage());
            }
            
            @Override
            public void error(SAXParseException exception) throws SAXException {
                // Without this rethrow, validity errors would be reported and then ignored, and
                // invalid data would be read.
                System.out.println("ERROR : "+ exception.getMessage());
                throw exception;
            }
            
            @Override
            public void fatalError(SAXParseException exception) throws SAXException {
                System.out.println("FATAL : "+ exception.getMessage());
                throw exception;
            }
        });
        // If the data was invalid, then this throws exception.
        validreader.parse(new InputSource(new StringReader(xmlData)));
        // Read xml
        while(reader.hasNext()){
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if(startElement.getName().getLocalPart().equals("cropname")){
                        // Exact, case-sensitive match. A null name never matches, so parsing then
                        // always throws.
                        if(!reader.getElementText().equals(this.name))
                            throw new TranslatorException("Crop: " + name + " does not match the LMOD crop data.");
                    }else if (startElement.getName().getLocalPart().equals("param")) {
                        // If we have a parameter element, we read the parameters.
                        while(reader.hasNext() && !done){
                            // Consumes events until the value element of this param; its end
                            // element is left for the outer switch, which stores the pair.
                            event = reader.nextEvent();
                            switch(event.getEventType()){
                                case XMLEvent.START_ELEMENT:
                                    startElement = event.asStartElement();
                                    if(startElement.getName().getLocalPart().equals("name")){
                                        param_name = reader.getElementText();
                                    }else if(startElement.getName().getLocalPart().equals("value")
                                                ){
                                        param_value = reader.getElementText();
                                        // A yield that is already set overrides the blob's target
                                        // yield, written with Double.toString, e.g. 150 becomes
                                        // "150.0".
                                        if(param_name != null && param_name.equals("tgtyield") && yield != null){
                                            param_value = Double.toString(yield);
                                        }
                                        done = true;
                                    }
                                    break;
                            }
                        }
                        // Reset so the next param element starts a fresh inner loop.
                        done = false;
                    }
                break;
            case XMLEvent.END_ELEMENT:
                // If parameter element ends, add the parameter data to parameter map.
                EndElement endElement = event.asEndElement();
                if(endElement.getName().getLocalPart().equals("param")){
                    // Stored directly rather than through addParameter, so a tgtyield read here
                    // never changes yield. A repeated name replaces the earlier value.
                    this.parameters.put(param_name, param_value);
                }
                break;
                }
            }
    }
}
