/*
 * Converts a rotation between two file formats, choosing the direction from the first command-line
 * argument's name. A JSON ".rot" file is deserialized into a Rotation and translated with the
 * fixed name weps.man. A ".man" path is translated into rotation JSON and written to weps.rot.
 * Both directions share one Urls object that holds the data service endpoints.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.nodes.Rotation;
import rotationUtils2.utils.TranslatorException;
import rotationUtils2.utils.Urls;

public class Main {
    public static void main(final String[] args) throws FileNotFoundException, XMLStreamException, SAXException, IOException, ParserConfigurationException, JSONException, TranslatorException, Exception {
                        
        // Both translations take these operation, crop and residue endpoints, so they are set
        // before either branch runs.
        Urls urls = new Urls();
        urls.setOperations("http://rotation-data.example:8092/csip-crlmod/d/operation/2.0");
        urls.setCrops("http://rotation-data.example:8092/csip-crlmod/d/crop/2.0");
        urls.setResidue("http://rotation-data.example:8092/csip-crlmod/d/residue/2.0");
                
        // The two checks are independent: a name containing both ".rot" and ".man" runs both. With
        // no arguments, args[0] throws.
        if(args[0].contains(".rot")){
            JSONObject obj = new JSONObject(FileUtils.readFileToString(new File(args[0])));
            Rotation rot = Rotation.deserializeRot(obj);
            rot.translateToWEPS("weps.man", urls);
        }
        
        if(args[0].contains(".man")){
            Rotation rot = new Rotation();
            JSONObject jrot = rot.translateToLMOD(args[0], urls);
            // toString(4) indents the JSON four spaces per level; weps.rot in the working
            // directory is overwritten on each run.
            FileUtils.writeStringToFile(new File("weps.rot"),jrot.toString(4));
        }
        
    }
    
}
