/*
 * Holds a WEPS crop as a map of named string parameters read from a crop XML record carried in a
 * JSON blob. parseCRLMODBlobData first validates that XML against a bundled DTD with a SAX parser,
 * then reads the same text again with StAX to check the crop name and collect each param's name
 * and value pair. The inherited yield field is kept in step with the "tgtyield" parameter:
 * addParameter parses it into yield, and parsing replaces the XML's tgtyield with yield when yield
 * is already set.
 */
package rotationUtils2.nodes.weps;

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

import rotationUtils2.nodes.Crop;
import rotationUtils2.nodes.ModelCrop;
import rotationUtils2.nodes.Residue;
import rotationUtils2.utils.TranslatorException;

public class WEPSCrop extends ModelCrop {

    /**
     * Keys are parameter names from the XML or from addParameter, and a repeated name overwrites
     * the earlier value; transient keeps the map out of Java serialization.
     */
    private final transient Map<String, String> parameters;
    
    /**
     * Classpath location of the crop DTD, whose resolved URL replaces the bare "crop_db.dtd"
     * reference in the XML so the validating parser can load it.
     */
    private static final String CROPDTD = "/rotation_utils/config/weps/data/crop_db.dtd";

    public WEPSCrop() {

        parameters = new HashMap<>();
    }

    public WEPSCrop(String id) {
        super(id);
        parameters = new HashMap<>();
    }

    public WEPSCrop(String id, String name) {
        super(id, name);
        parameters = new HashMap<>();
        this.name = name;
    }
    
    public WEPSCrop(Crop crop) {

        super(crop);
        parameters = new HashMap<>();
    }

    /**
     * Uses the superclass no-arg constructor, then copies identity and group fields from the
     * residue.
     */
    public WEPSCrop(Residue res) {

        parameters = new HashMap<>();
        this.copyResidueData(res);
    }

    public String getParameter(String param) {

        return parameters.get(param);
    }

    /**
     * The value is stored before it is parsed, so a non-numeric "tgtyield" throws
     * NumberFormatException but still leaves the string in the map.
     */
    public void addParameter(String name, String value) {

        parameters.put(name, value);
        if (name.equals("tgtyield")) {
            this.yield = Double.parseDouble(value);
        }
    }
    
    /**
     * Maps resGroup1..resGroup5 one-to-one onto cropGroup1..cropGroup5, along with id and name.
     */
    private void copyResidueData(Residue res) {
        
        this.id = res.getID();
        this.name = res.getName();
        this.cropGroup1 = res.resGroup1;
        this.cropGroup2 = res.resGroup2;
        this.cropGroup3 = res.resGroup3;
        this.cropGroup4 = res.resGroup4;
        this.cropGroup5 = res.resGroup5;
    }
    
    /**
     * May return null, which parseCRLMODBlobData treats as "keep the XML's own tgtyield".
     */
    public Double getTargetYield() {
        return this.yield;
    }
    
    public void setTargetYield(double targetYield) {
        
        this.yield = targetYield;
    }

    /**
     * Prefers "wepsCropFile" over "wepsResFile" and throws TranslatorException when the blob has
     * neither.
     */
    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException,
            SAXException, IOException, TranslatorException, JSONException {
        boolean done = false;
        String paramName = null;
        String paramValue = null;
        String xmlData = null;
        
        if (data.has("wepsCropFile")) { 
            xmlData = data.getString("wepsCropFile");
        } else if (data.has("wepsResFile")) {
            xmlData = data.getString("wepsResFile");
        } else {
            throw new TranslatorException("Could not find crop data for id: " + this.id);
        }
            
        // Get DTD file
        URL url = this.getClass().getResource(CROPDTD);
        
        // Replaces every occurrence of the DTD file name, not only the one in the DOCTYPE.
        xmlData = xmlData.replace("crop_db.dtd", url.toString());
        // Set up parser
        
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(xmlData));
        
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        // Turns on DTD validation for the SAX pass while the next line stops external general
        // entities being expanded.
        saxfactory.setValidating(true);
        saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        
        SAXParser parser = saxfactory.newSAXParser();
        
        XMLReader validreader = parser.getXMLReader();
        // Warnings are only printed; errors and fatal errors are rethrown, so an invalid document
        // ends the method before any parameter is stored.
        validreader.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) throws SAXException {
                System.out.println("WARNING : " + e.getMessage());
            }

            @Override
            public void error(SAXParseException e) throws SAXException {
                System.out.println("ERROR : " + e.getMessage());
                throw e;
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                System.out.println("FATAL : " + e.getMessage());
                throw e;
            }
        });
        // This pass only validates and keeps no content; the StAX reader created above then reads
        // the same string from the start.
        validreader.parse(new InputSource(new StringReader(xmlData)));
        
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    // The match is exact and case-sensitive, and a null name always fails because
                    // getElementText never returns null.
                    if (startElement.getName().getLocalPart().equals("cropname")) {
                        if (!reader.getElementText().equals(this.name)) {
                            throw new TranslatorException("Crop: " + this.name + " does not match the LMOD crop data.");
                        }
                    } else if (startElement.getName().getLocalPart().equals("param")) {
                        // Scans forward to the first "value" start element, remembering the latest
                        // "name" text on the way; done stops the scan and is reset afterwards for
                        // the next param.
                        while (reader.hasNext() && !done) {
                            event = reader.nextEvent();
                            switch (event.getEventType()) {
                                case XMLEvent.START_ELEMENT:
                                    startElement = event.asStartElement();
                                    if (startElement.getName().getLocalPart().equals("name")) {
                                        
                                        paramName = reader.getElementText();
                                    } else if (startElement.getName().getLocalPart().equals("value")) {
                                        paramValue = reader.getElementText();
                                        
                                        //Populate the target yield
                                        if (paramName != null) {
                                            // For example, with yield 4.5 and an XML tgtyield of
                                            // 3.0, the stored value becomes "4.5".
                                            if (paramName.equals("tgtyield") && this.yield != null) {
                                                paramValue = Double.toString(this.yield);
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
                    if (endElement.getName().getLocalPart().equals("param")) {
                        // The pair is written directly rather than through addParameter, so a
                        // tgtyield read from the XML never sets yield.
                        parameters.put(paramName, paramValue);
                    }
                    break;
            }
        }
    }

    

}
