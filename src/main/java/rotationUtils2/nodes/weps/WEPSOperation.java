/*
 * Represents a WEPS field operation as an ordered list of WEPSAction entries parsed from an
 * operation XML record in a JSON blob. When built from an Event, it captures the event's crop, or
 * its residue together with the residue amount, and passes the crop name and residue amount to
 * each action's parser. Parsing validates the XML against a bundled DTD first and then reads it
 * again with StAX. Fuel use is the sum of each action's "oenergyarea" parameter.
 */
package rotationUtils2.nodes.weps;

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

import rotationUtils2.nodes.Event;
import rotationUtils2.nodes.ModelOperation;
import rotationUtils2.utils.TranslatorException;

public class WEPSOperation extends ModelOperation {

    /**
     * Actions in the order their actionvalue elements appear in the XML.
     */
    private final transient List<WEPSAction> actions;
    /**
     * Read only for its name, which is handed to each parsed action.
     */
    private transient WEPSCrop crop;
    private transient Double residueAmount;

    private static final String OPERATIONDTD = "/rotation_utils/config/weps/data/operation_db.dtd";

    public WEPSOperation() {
        actions = new ArrayList<>();
    }

    public WEPSOperation(String name) {
        actions = new ArrayList<>();
        this.name = name;
    }

    /**
     * Takes the operation data from the event, then the crop and residue from the same event.
     */
    public WEPSOperation(Event evt) {
        super(evt.getOperation());
        this.actions = new ArrayList<>();
        this.convertFromCRLMOD(evt);
    }

    public List<WEPSAction> getActions() {
        return this.actions;
    }

    /**
     * The outcome depends on how WEPSAction defines equals, since contains compares each action to
     * a probe built from code and id.
     */
    public boolean containsAction(String code, int id) {
        WEPSAction tempAction = new WEPSAction(code, id);

        return this.actions.contains(tempAction);
    }

    public void addAction(WEPSAction action) {

        this.actions.add(action);
    }

    /**
     * Null until set by the setter or copied from a residue.
     */
    public Double getResidueAmount() {
        return residueAmount;
    }

    public void setResidueAmount(double residueAmount) {
        this.residueAmount = residueAmount;
    }

    private void convertFromCRLMOD(Event evt) {

        if (evt.getCrop() != null) {
            crop = new WEPSCrop(evt.getCrop());
        }

        // Checked after the crop, so a residue replaces any crop from the same event and the crop
        // then carries the residue's id, name and groups.
        if (evt.getResidue() != null) {
            crop = new WEPSCrop(evt.getResidue());
            this.residueAmount = evt.getResidue().getResidueAmount();
        }
    }

    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException,
            SAXException, FileNotFoundException, IOException, TranslatorException, JSONException {

        String cropName = null;
        // Jettison's getString throws JSONException when the key is absent.
        String xmlData = data.getString("wepsOpFile");

        // Get DTD file
        URL url = this.getClass().getResource(OPERATIONDTD);

        xmlData = xmlData.replace("operation_db.dtd", url.toString());
        // Set up parser

        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(xmlData));

        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);
        saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);

        SAXParser parser = saxfactory.newSAXParser();

        XMLReader validreader = parser.getXMLReader();
        // Warnings are only printed; errors and fatal errors abort parsing before any action is
        // added.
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
        // Validation only; the StAX reader re-reads the same string afterwards.
        validreader.parse(new InputSource(new StringReader(xmlData)));

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLEvent.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    // The name must match exactly, otherwise the whole operation is rejected.
                    if (startElement.getName().getLocalPart().equals("operationname")) {
                        if (!reader.getElementText().equals(this.name)) {
                            throw new TranslatorException("Operation: " + this.name + " does not match the LMOD operation data.");
                        }
                    } else if (startElement.getName().getLocalPart().equals("actionvalue")) {
                        WEPSAction action = new WEPSAction();
                        // cropName stays null when no crop was captured, and the action parser
                        // receives that null.
                        if (this.crop != null) {
                            cropName = this.crop.getName();
                        }
                        action.parseXMLData(reader, cropName, this.rowDirection, this.residueAmount);
                        this.actions.add(action);
                    }
                    break;
            }
        }
    }

    public double calculateFuel() {

        double totalfuel = 0;

        for (WEPSAction action : this.actions) {

            // A missing or non-numeric value counts as 0, so actions with "1.5", null and "abc"
            // give a total of 1.5.
            double fuel = NumberUtils.toDouble(action.getParameter("oenergyarea"), 0);
            totalfuel += fuel;

        }
        return totalfuel;
    }
}
