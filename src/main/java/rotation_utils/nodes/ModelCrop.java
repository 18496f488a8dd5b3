/*
 * An abstract Crop whose constructors all pass straight to Crop's. Each concrete subclass must
 * fill itself from a JSON blob.
 */
package rotation_utils.nodes;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotation_utils.utils.TranslatorException;

public abstract class ModelCrop extends Crop {

  public ModelCrop() {
  }

  public ModelCrop(String id) {
	super(id);
  }

  public ModelCrop(String id, String name) {
    super(id, name);
  }

  public ModelCrop(Crop crop) {
    super(crop);
  }

	/**
	 * Each concrete subclass implements this and may throw any of the listed checked exceptions,
	 * which callers must handle or declare.
	 */
	public abstract void parseCRLMODBlobData(JSONObject blobData)
			throws XMLStreamException, ParserConfigurationException,
			SAXException, IOException, TranslatorException, JSONException;

}
