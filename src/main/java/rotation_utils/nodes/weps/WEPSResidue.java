package rotation_utils.nodes.weps;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotation_utils.nodes.ModelResidue;
import rotation_utils.nodes.Residue;
import rotation_utils.utils.TranslatorException;

/**
 * A class that contains data of a residue specific to the wind-erosion prediction system model. 
 * Wind-erosion model stores residue data with operations in the operation data structure.
 * So this class is a kind of dummy class, which contains crop data inside it.
 */
public class WEPSResidue extends ModelResidue {
    private final WEPSCrop crop;
    
    /**
     * Constructor for creating a new residue class with WEPSModel specific data.
     * 
     * @param res A residue data for the new class. 
     */
    public WEPSResidue(Residue res){
        this.id = res.id;
        this.name = res.name;
        this.crop = new WEPSCrop(res);
    }
    
    /**
     * Get the crop associated with the residue. 
     * 
     * @return If residue contains a crop, then the crop is returned.
     */
    public WEPSCrop getCrop(){
        return this.crop;
    }

    /**
     * Parse data from LMOD blob data.
     *
     * @param data The input data. In model_residue case, the json data contains a crop inside it.
     * @throws XMLStreamException XML stream exception caused by parsing.
     * @throws ParserConfigurationException XML parser exception.
     * @throws SAXException XML parser exception.
     * @throws IOException IO exception caused by parsing.
     * @throws TranslatorException WEPS translator exception.
     * @throws JSONException Json data exception.
     */
    @Override
    public void parseCRLMODBlobData(JSONObject data) throws XMLStreamException, ParserConfigurationException, SAXException, IOException, TranslatorException, JSONException{
        crop.parseCRLMODBlobData(data);
    }

}
