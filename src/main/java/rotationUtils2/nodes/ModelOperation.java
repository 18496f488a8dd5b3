/*
 * Base Operation type for model-specific operations that fill themselves from a JSON blob. Its
 * constructors only pass through to Operation.
 */
package rotationUtils2.nodes;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.utils.TranslatorException;

public abstract class ModelOperation extends Operation {
    
    public ModelOperation() {
        super();
    }
    
    public ModelOperation(String id) {
        super(id);
    }
    
    public ModelOperation(String id, String name) {
        super(id, name);
    }
    
    public ModelOperation(Operation op) {
        super(op);
    }
        
    /**
     * Each subclass reads its own fields from the given JSONObject. The throws clause lets
     * implementations pass XML, SAX, file and JSON failures back to the caller.
     */
    public abstract void parseCRLMODBlobData(JSONObject blobData) throws XMLStreamException, ParserConfigurationException,
        SAXException, FileNotFoundException, IOException, TranslatorException, JSONException;
}
