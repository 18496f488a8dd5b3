/*
 * Loads the three bundled configuration documents for the .man to .rot conversion once and keeps
 * the parsed results for the rest of the process. getInstance creates the single instance and runs
 * the man format, operation and crop parses in that order. Each parse rewrites the document's DTD
 * reference to the packaged DTD's URL, validates the text with a SAX parser, and then walks the
 * same text with a StAX event reader until it meets the root element. At that point the reader is
 * handed to the matching node object, which consumes the events it needs. A failure in any step
 * discards the partly built instance.
 */
package rotationUtils2.config.weps;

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

import rotationUtils2.config.weps.nodes.CropDefn;
import rotationUtils2.config.weps.nodes.ManFileFormat;
import rotationUtils2.config.weps.nodes.OperationDefn;

/**
 *
 * Parses the configuration files required to convert WEPS .man files to .rot
 * files.
 */
public class ConfigParser {

    /**
     * Cached instance, left null until all three parses have succeeded, so getInstance can tell
     * whether a load is still needed.
     */
    private static ConfigParser self;
    /**
     * Filled by parseManFormatFile, and stays null if the document has no manfileformat element.
     */
    private ManFileFormat manFormat;
    private OperationDefn opDefn;
    private CropDefn cropDefn;
    /**
     * Classpath resource paths; the leading slash makes getResource resolve them from the
     * classpath root rather than from this package.
     */
    private static final String MANFORMATFILE = "/rotation_utils/config/weps/data/man_fileformat.xml";
    private static final String MANDTD = "/rotation_utils/config/weps/data/man_fileformat.dtd";
    private static final String OPERATIONFORMATFILE = "/rotation_utils/config/weps/data/operation_defn.xml";
    private static final String OPDTD = "/rotation_utils/config/weps/data/operation_defn.dtd";
    private static final String CROPFORMATFILE = "/rotation_utils/config/weps/data/crop_defn.xml";
    private static final String CROPDTD = "/rotation_utils/config/weps/data/crop_defn.dtd";

    /**
     * Private so instances come only from getInstance, which also runs the parses.
     */
    private ConfigParser() {
    }

    public ManFileFormat getManFormat() {
        return manFormat;
    }

    public OperationDefn getOpDefn() {
        return opDefn;
    }

    /**
     * @return ConfigParser
     *
     * @throws ServiceException Raised when parsing issues occur with config
     * files
     */
    public static synchronized ConfigParser getInstance() throws ServiceException {

        // Later calls return the loaded instance without reading any resource again; synchronized
        // stops two threads from loading at once.
        if (self != null) {
            return self;
        }

        // The instance is assigned before parsing, so the parse methods fill its fields; a throw
        // from any of them ends the sequence at that step.
        try {
            self = new ConfigParser();
            self.parseManFormatFile();
            self.parseOperationFormat();
            self.parseCropFormat();
        } catch (XMLStreamException | SAXException | IOException | ParserConfigurationException ex) {
            // Clearing the cache means a later call retries the full load instead of returning an
            // instance with some fields unset.
            self = null;
            throw new ServiceException("Translator configurations failed to load", ex);
        }

        return self;
    }

    /**
     * Parses the .man file format to determine what format to expect from .man
     * files
     *
     * @throws FileNotFoundException
     * @throws XMLStreamException
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    private void parseManFormatFile() throws FileNotFoundException, XMLStreamException, SAXException, IOException, ParserConfigurationException {
        // The StAX factory builds the reader that is used for data extraction after validation.
        XMLInputFactory factory = XMLInputFactory.newInstance();

        // The whole resource is read into a string so the DTD reference can be edited before
        // either parser sees the text.
        String updatedXML = IOUtils.toString(getClass().getResource(MANFORMATFILE));

        //Point the DTD reference at the packaged resource so validation can find it
        URL dtd = getClass().getResource(MANDTD);
        // Every occurrence of the bare DTD file name is replaced, so a DOCTYPE naming
        // "man_fileformat.dtd" ends up naming the resource URL string.
        updatedXML = updatedXML.replace("man_fileformat.dtd", dtd.toString());

        // The reader is created now but only advanced after validation succeeds, so invalid
        // content never reaches ManFileFormat.
        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));

        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        // Turns on DTD validation, so the SAX pass checks the document against the DTD it
        // declares.
        saxfactory.setValidating(true);

        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
        // Warnings are printed and parsing goes on; errors and fatal errors are printed and
        // rethrown, which stops validation and reaches getInstance as a SAXException.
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

        // This pass only validates; it builds nothing and registers no content handler.
        validreader.parse(new InputSource(new StringReader(updatedXML)));

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {

                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    
                    // Only the root element starts the build; ManFileFormat.parse reads to the end
                    // of the stream, so the loop ends after it returns.
                    if (startElement.getName().getLocalPart().equals("manfileformat")) {
                        manFormat = new ManFileFormat();
                        manFormat.parse(reader);
                    }
                    break;
            }

        }
    }

    /**
     * Parses the operation_defn.xml config file to build the checks to
     * apply to each operation.
     *
     * @throws FileNotFoundException
     * @throws javax.xml.stream.XMLStreamException
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public void parseOperationFormat() throws FileNotFoundException, XMLStreamException, ParserConfigurationException, SAXException, IOException {

        XMLInputFactory factory = XMLInputFactory.newInstance();

        String updatedXML = IOUtils.toString(getClass().getResource(OPERATIONFORMATFILE));

        URL dtd = getClass().getResource(OPDTD);
        updatedXML = updatedXML.replace("operation_defn.dtd", dtd.toString());

        // Uses the csip.data.dir setting, falling back to the working directory when it is not
        // set.
        String dataDir = Config.getString("csip.data.dir", ".");
        File opFormatFile = new File(dataDir + "/operation_defn.xml");

        // Writes the rewritten XML to disk, replacing any earlier copy, so that validation can
        // read it from a file.
        FileUtils.writeStringToFile(opFormatFile, updatedXML);

        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));

        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);

        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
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

        // Unlike the man format parse, validation reads the written file, while the StAX pass
        // below reads the in-memory string; both hold the same text.
        validreader.parse(new InputSource(new FileInputStream(opFormatFile)));

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {

                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    
                    // Elements before operationdefn are skipped; once found, OperationDefn.parse
                    // takes the reader from just after its start tag.
                    if (startElement.getName().getLocalPart().equals("operationdefn")) {
                        opDefn = new OperationDefn();
                        opDefn.parse(reader);
                    }
                    break;
            }
        }
    }

    /**
     * *
     * Parses the crop_defn.xml config file. This specifies the defaults when
     * crops are encountered.
     *
     * @throws FileNotFoundException
     * @throws javax.xml.stream.XMLStreamException
     * @throws java.io.IOException
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.parsers.ParserConfigurationException
     */
    private void parseCropFormat() throws FileNotFoundException, XMLStreamException, IOException, SAXException, ParserConfigurationException {

        //Xml Parser input factory object to begin parsing
        XMLInputFactory factory = XMLInputFactory.newInstance();

        //Will collect the data from jar package
        String updatedXML = IOUtils.toString(getClass().getResource(CROPFORMATFILE));
        //.dtd the data is validated against
        URL dtd = getClass().getResource(CROPDTD);

        // Same DTD rewrite as the other parses, keyed on the crop DTD's file name.
        updatedXML = updatedXML.replace("crop_defn.dtd", dtd.toString());

        String dataDir = Config.getString("csip.data.dir", ".");
        File cropFormatFile = new File(dataDir + "/crop_defn.xml");

        // The copy in the data directory is written on every load and is what the validating
        // parser reads below.
        FileUtils.writeStringToFile(cropFormatFile, updatedXML);

        XMLEventReader reader = factory.createXMLEventReader(new StringReader(updatedXML));

        SAXParserFactory saxfactory = SAXParserFactory.newInstance();
        saxfactory.setValidating(true);

        SAXParser parser = saxfactory.newSAXParser();
        XMLReader validreader = parser.getXMLReader();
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

        validreader.parse(new InputSource(new FileInputStream(cropFormatFile)));

        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();

            switch (event.getEventType()) {

                case XMLStreamConstants.START_ELEMENT:
                    StartElement startElement = event.asStartElement();
                    
                    // The result is stored in cropDefn, which has no getter here.
                    if (startElement.getName().getLocalPart().equals("cropdefn")) {
                        cropDefn = new CropDefn();
                        cropDefn.parse(reader);
                    }
                    break;
            }
        }
    }
}
