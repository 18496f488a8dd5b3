/*
 * Adapts a generic Residue for WEPS: it copies the residue's id and name and builds a WEPSCrop
 * from the same residue. Parsing of CRLMOD blob data is handed straight to that crop, so this
 * class keeps no parsed state of its own.
 */
package rotationUtils2.nodes.weps;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.nodes.ModelResidue;
import rotationUtils2.nodes.Residue;
import rotationUtils2.utils.TranslatorException;

public class WEPSResidue extends ModelResidue {

    private final WEPSCrop crop;

    public WEPSResidue(Residue res) {

        this.id = res.id;
        this.name = res.name;
        crop = new WEPSCrop(res);
    }

    public WEPSCrop getCrop() {
        return this.crop;
    }

    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException,
            SAXException, IOException, TranslatorException, JSONException {
        this.crop.parseCRLMODBlobData(data);
    }
}
