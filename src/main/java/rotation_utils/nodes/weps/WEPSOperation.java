package rotation_utils.nodes.weps;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.lang.math.NumberUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import rotation_utils.nodes.Event;
import rotation_utils.nodes.ModelOperation;
import rotation_utils.utils.TranslatorException;

/**
 * A class that contains data of a operation specific to the wind-erosion prediction system model.
 * 
 */
public class WEPSOperation extends ModelOperation {
    /**
     * Actions are kept in the order their actionvalue elements appear.
     */
    private final transient List<WEPSAction> actions = new ArrayList<>();
    private transient WEPSCrop crop;
    /**
     * Null unless the operation was built from an event with a residue; convertResidues skips such
     * operations.
     */
    private transient Double residueAmount;

    /**
     * Classpath location of the DTD that replaces the relative operation_db.dtd reference before
     * validation.
     */
    private static final String OPERATIONDTD = "/rotation_utils/config/weps/data/operation_db.dtd";
    
    /**
     * Default constructor.
     */
    public WEPSOperation(){
        
    }
    
    /**
     * Constructor for creating a dummy operation with name.
     * @param name Name of the operation. 
     */
    public WEPSOperation(String name){
        this.name = name;
    }
    
    /**
     * Constructor for creating wind-erosion operation class from CRLMOD management event.
     * 
     * @param evt The event that contains correct data to be transfered to the operation.
     */
    public WEPSOperation(Event evt){
        super(evt.getOperation());
        convertFromCRLMOD(evt);
    }
    
    /**
     * Retrieve the actions from wind-erosion operation.
     * 
     * @return The actions of the operation. 
     */
    public List<WEPSAction> getActions(){
        // Returns the internal list itself, so changes made by the caller affect this operation.
        return actions;
    }
    
    /**
     * Check if the operation contains an action with given id and actionID.
     * 
     * @param code The code of the operation from the identity part
     * @param id The ID of the operation from the identity part. 
     * @return The action is contained in the operation or not.
     */
    public boolean containsAction(String code, int id){
        WEPSAction tempAction = new WEPSAction(code, id);
        // Matching goes through WEPSAction.equals against a probe built from code and id.
        return actions.contains(tempAction);
    }
    
    /**
     * Add a new action for the wind-erosion operation.
     * 
     * @param action The action to be added.
     */
    public void addAction(WEPSAction action){
        actions.add(action);
    }
    
    /**
     * Get the amount of residue used for this operation.
     * 
     * @return The actual residue amount.
     */
    public Double getResidueAmount(){
        return this.residueAmount;
    }
    
    /**
     * Set the amount of residue used for this operation. 
     * 
     * @param residueAmount Operation residue amount.
     */
    public void setResidueAmount(double residueAmount){
        // Takes a primitive, so the amount cannot be set back to null.
        this.residueAmount = residueAmount;
    }
    
    /**
     * Conversion function for creating Wind-erosion operation class.
     * 
     * @param evt The input event for the conversion.
     */
    private void convertFromCRLMOD(Event evt){
        if(evt.getCrop() != null){
            crop = new WEPSCrop(evt.getCrop());
        }
        if(evt.getResidue()!= null){
            // When an event has both a crop and a residue, the residue overrides the crop. Only a
            // residue sets the amount.
            crop = new WEPSCrop(evt.getResidue());
            this.residueAmount = evt.getResidue().getResidueAmount();
        }
    }
    
    
    /**
     * Parse data from LMOD blob data.
     * 
     * @param data Input data for parsing.
     * @throws XMLStreamException XML stream exception caused by parsing.
     * @throws ParserConfigurationException XML parser exception.
     * @throws SAXException XML exception caused by parsing.
     * @throws FileNotFoundException File io exception caused by parsing.
     * @throws IOException IO exception cause by parsing.
     * @throws TranslatorException WEPS translator exception.
     * @throws JSONException Json data exception.
     */
    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException, SAXException, FileNotFoundException, IOException, TranslatorException, JSONException {
        String cropName = null;
        // Jettison's getString throws JSONException when wepsOpFile is absent.
        String xmlData = data.getString("wepsOpFile");
        // Convert operation_db.dtd into absolute form.
        URL url = this.getClass().getResource(OPERATIONDTD);
        // Every occurrence of operation_db.dtd is replaced. The DTD must be on the classpath,
        // since getResource returns null otherwise and this call fails.
        xmlData=xmlData.replace("operation_db.dtd",url.toString());
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(xmlData));
        // Parse and validate the xml data to check if the data is in correct format.
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);
        saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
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
                // Without this rethrow, validity errors would be ignored and invalid data read.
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
                    if(startElement.getName().getLocalPart().equals("operationname")){
                        // Exact, case-sensitive match; a null name always throws.
                        if(!reader.getElementText().equals(this.name))
                            throw new TranslatorException("Operation: "+this.name + " does not match the LMOD operation data.");
                    }else if (startElement.getName().getLocalPart().equals("actionvalue")) {
                        // If we have an action element, we read the action.
                        WEPSAction action = new WEPSAction();
                        if(this.crop != null)
                            cropName = crop.getName();
                        // The crop name is null when no crop or residue was attached;
                        // row_direction and residueAmount are passed on as they stand.
                        action.parseXMLData(reader, cropName, row_direction, residueAmount);
                        actions.add(action);
                    }
                break;
                }
            }
    }
    
    /**
     * Calculate the fuel usage for an operation.
     * 
     * @return The summed fuel usage of the actions.
     */
    public double calculateFuel(){
        double totalfuel = 0.0;
        for(WEPSAction action: actions){
            // A missing or non-numeric oenergyarea counts as 0.0, so values "1.5" and "abc" sum to
            // 1.5.
            double fuel = NumberUtils.toDouble(action.getParameter("oenergyarea"), 0.0);
            totalfuel += fuel;
        }
        return totalfuel;
    }
}
