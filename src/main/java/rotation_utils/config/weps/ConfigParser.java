package rotation_utils.config.weps;

import csip.Config;
import csip.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import rotation_utils.config.weps.nodes.CropDefn;
import rotation_utils.config.weps.nodes.ManFileFormat;
import rotation_utils.config.weps.nodes.OperationDefn;

/**
 * A singleton holding the man file format, operation definitions and crop definitions. Each is
 * loaded from the classpath and checked against its DTD before being parsed.
 */
public class ConfigParser {

    private static ConfigParser self;
    private ManFileFormat manFormat;
    private OperationDefn opDefn;
    private CropDefn cropDefn;
    
    // resource paths of the format files and their DTDs
    private static final String MANFORMATFILE = "/rotation_utils/config/weps/data/man_fileformat.xml";
    /**
     * The replacement only happens where this DTD file name appears in the XML text, so the name
     * must match the one the XML refers to.
     */
    private static final String MANDTD = "/rotation_utils/config/weps/data/man_fileformat.dtd";
    private static final String OPERATIONFORMATFILE ="/rotation_utils/config/weps/data/operation_defn.xml";
    private static final String OPDTD ="/rotation_utils/config/weps/data/operation_defn.dtd";
    private static final String CROPFORMATFILE ="/rotation_utils/config/weps/data/crop_defn.xml";
    private static final String CROPDTD ="/rotation_utils/config/weps/data/crop_defn.dtd";
    
    private ConfigParser() {

    }

    /**
     * Gets the man format file configuration
     * @return
     */
    public ManFileFormat getManFormat() {
        return manFormat;
    }

    public OperationDefn getOpDefn() {
        return opDefn;
    }

    // implement singleton
    public static synchronized ConfigParser getInstance() throws ServiceException {
        // The method is synchronized, so concurrent first calls load the files only once. Later
        // calls return the cached instance.
        if (self != null) {
            //singleton implemented
            return self;
        }

        try {
            self = new ConfigParser();
            // The files load in this order, and a failure in any of them discards all three.
            self.parseManFormatFile();
            self.parseOperationFormat();
            self.parseCropFormat();
        } catch (XMLStreamException | SAXException | IOException | ParserConfigurationException ex) {
            // Clearing the instance lets the next call retry the whole load instead of returning a
            // half-loaded one.
            self = null;
            throw new ServiceException("Translator configurations failed to load", ex);
        }
        return self;
    }

    private void parseManFormatFile() throws FileNotFoundException, XMLStreamException, SAXException, IOException, ParserConfigurationException {
        // setup validation of dtd
        XMLInputFactory factory = XMLInputFactory.newInstance();
        //hack to get jar to load the external dtd file
        String updatedXML = IOUtils.toString(this.getClass().getResource(MANFORMATFILE));

        // The DTD must be present on the classpath.
        URL dtd = getClass().getResource(MANDTD);
        // The XML is read from a string, which gives the validating parser no base location, so a
        // bare DTD file name could not be resolved from inside a jar. Swapping in the DTD's
        // resource URL gives an absolute location. Every occurrence of the name in the text is
        // replaced, not only the one in the DOCTYPE.
        updatedXML = updatedXML.replace("man_fileformat.dtd", dtd.toString());

        // This reader is created before validation but is read only after validation passes.
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));
        //SAX parser validation
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);
        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
        // Errors and fatal errors are rethrown, so an invalid file stops loading before any StAX
        // parsing. Warnings are only printed.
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
        // This pass only validates, and nothing is built from it. The StAX reader over the same
        // text does the building below.
        validreader.parse(new InputSource(new StringReader(updatedXML)));

        /*Instantiate the parser by passing the formatfile to it
         * The parser will search for a start_element, namely manfileformat
         * this will then pass itself to the manfileformat to parse
         */
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if (startElement.getName().getLocalPart()
                            .equals("manfileformat")) {
                        manFormat = new ManFileFormat();
                        // The node parses from the shared reader and consumes its events. If no
                        // manfileformat element appears, manFormat stays null.
                        manFormat.parse(reader);
                    }
                    break;
            }
        }

    }
    
    /*
    Parses the operation definition file
   */
    public void parseOperationFormat() throws FileNotFoundException, XMLStreamException, ParserConfigurationException, SAXException, IOException {
        // setup validation of dtd
        XMLInputFactory factory = XMLInputFactory.newInstance();

        //hack to get jar to load the external dtd file
        String updatedXML = IOUtils.toString(this.getClass().getResource(OPERATIONFORMATFILE));
        URL dtd = getClass().getResource(OPDTD);
        updatedXML = updatedXML.replace("operation_defn.dtd", dtd.toString());
        //write the updated XML to a file in the data directory
        String dataDir = Config.getString("csip.data.dir", ".");
        File opFormatFile = new File(dataDir + "/operation_defn.xml");
        // The rewritten XML is saved under csip.data.dir, or the working directory by default,
        // overwriting any earlier copy.
        FileUtils.writeStringToFile(opFormatFile, updatedXML);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));

        //SAX parser validation
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);
        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
        validreader.setErrorHandler(new ErrorHandler() {
            //Handle and pass on the error, the exceptions are intensionally NOT caught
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
        // Validation reads the saved copy, while parsing below uses the in-memory string. Both
        // hold the same text.
        validreader.parse(new InputSource(new FileInputStream(opFormatFile)));

        /*Instantiate the parser by passing the formatfile to it
         * The parser will search for a start_element, namely operationdefn
         * this will then pass itself to the operation definition object to parse
         */
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if (startElement.getName().getLocalPart()
                            .equals("operationdefn")) {
                        opDefn = new OperationDefn();
                        // As with the man format, the node consumes events from the shared reader,
                        // and opDefn stays null if no operationdefn element appears.
                        opDefn.parse(reader);
                    }
            }
        }
    }

    private void parseCropFormat() throws FileNotFoundException, XMLStreamException, IOException, SAXException, ParserConfigurationException {
        // setup validation of dtd
        XMLInputFactory factory = XMLInputFactory.newInstance();

        //hack to get jar to load the external dtd file
        String updatedXML = IOUtils.toString(this.getClass().getResource(CROPFORMATFILE));
        URL dtd = getClass().getResource(CROPDTD);
        updatedXML = updatedXML.replace("crop_defn.dtd", dtd.toString());
        //write the updated XML to a file in the data directory
        String dataDir = Config.getString("csip.data.dir", ".");
        File cropFormatFile = new File(dataDir + "/crop_defn.xml");
        // Like the operation file, this copy is written under the data directory, overwriting an
        // earlier one, and validated from there.
        FileUtils.writeStringToFile(cropFormatFile, updatedXML);
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));
        //SAX parser validation
        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);
        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
        validreader.setErrorHandler(new ErrorHandler() {
            //Handle and pass on the error, the exceptions are intensionally NOT caught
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
        validreader.parse(new InputSource(new FileInputStream(cropFormatFile)));

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    if (startElement.getName().getLocalPart()
                            .equals("cropdefn")) {
                        cropDefn = new CropDefn();
                        cropDefn.parse(reader); //Push the reader to crop for further processing
                    }
            }
        }
    }
}
