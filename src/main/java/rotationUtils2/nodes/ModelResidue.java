/*
 * Residue type whose subclasses must fill themselves from a JSONObject blob, passing XML, SAX,
 * I/O, translator or JSON failures back to the caller.
 */
package rotationUtils2.nodes;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.utils.TranslatorException;

public abstract class ModelResidue extends Residue {
    
    public abstract void parseCRLMODBlobData(JSONObject blobData) throws XMLStreamException, ParserConfigurationException,
            SAXException, IOException, TranslatorException, JSONException;
}
