/*
 * Holds a crop rotation as a list of managements plus a duration and converts it between JSON,
 * WEPS management files, and managements loaded back from those files. JSON goes through Gson,
 * with each LocalDate written as an ISO year-month-day string. Export to WEPS merges every
 * management's events into one list, passes that list and the duration to WEPSManagement, and
 * writes the file with WEPSWriter. Import reads a WEPS file into a WEPSManagement, appends it, and
 * takes its rotation years as the duration. Deserialized rotations are checked so that each
 * management has events in date order.
 */
package rotationUtils2.nodes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.SAXException;

import rotationUtils2.nodes.weps.WEPSManagement;
import rotationUtils2.utils.TranslatorException;
import rotationUtils2.utils.Urls;
import rotationUtils2.writers.WEPSWriter;

/**
 *
 * A data collection of management Nodes. Together these represent a crop
 * rotation model. Rotations may be in CRLMOD or WEPS
 */
public class Rotation {
    
    public enum FORMAT { CRLMOD, KEY, WEPS }
    
    public Integer duration;
    public final List<Management> managements = new ArrayList<>();
    
    public Rotation() {}
    
    public Rotation(String name) {}
    
    public int getDuration() {
        return duration; 
    }
    public List<Management> getManagements() {
        return managements; 
    }
    /**
     * Writes the serializeRot JSON to the file, indented by four spaces, replacing any content the
     * file already had.
     */
    public void writeROTfile(String fileName) throws JSONException, IOException {
        JSONObject rot = serializeRot();
        FileUtils.writeStringToFile(new File(fileName), rot.toString(4));
    }
    /**
     * Gson builds JSON from this object's fields, writing each LocalDate as an ISO date string.
     * The text is then parsed again into a Jettison JSONObject for callers.
     */
    public JSONObject serializeRot() throws JSONException {
        Gson ser = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new JsonSerializer<LocalDate>() {
                @Override
                public JsonElement serialize(LocalDate t, Type type, JsonSerializationContext jsc)  {
                    return new JsonPrimitive(t.format(DateTimeFormatter.ISO_DATE));
                }
            })
            .create();
        
        return new JSONObject(ser.toJson(this));
    }
    /**
     * Reverses serializeRot, so dates must be ISO date strings. A TranslatorException is thrown
     * when validateDateOrder finds a management that is empty or out of order.
     */
    public static Rotation deserializeRot(JSONObject jrot) throws TranslatorException {
        Gson deser = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new JsonDeserializer<LocalDate>() {
				@Override
				public LocalDate deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
					return LocalDate.parse(je.getAsString(), DateTimeFormatter.ISO_DATE);
				}
            })
            .create();
        Rotation rot = deser.fromJson(jrot.toString() , Rotation.class);
        validateDateOrder(rot);
        return rot;
    }
    public WEPSManagement translateToWEPS(Urls urls) throws TranslatorException {
		// Writes to temp.man, relative to the working directory.
		return translateToWEPS("temp.man", urls);
    }
    public WEPSManagement translateToWEPS(String manFileName, Urls urls) throws TranslatorException {
        
            // WEPSManagement receives every management collapsed into one event list, together
            // with the rotation duration.
            Management crman = mergeManagement();
            WEPSManagement man = new WEPSManagement(urls, crman, duration);
            WEPSWriter writer = new WEPSWriter(man);
            try {
                writer.writeManFile(manFileName);
                return man;
            } catch (Exception ex) {
                Logger.getLogger(Rotation.class.getName()).log(Level.SEVERE, null, ex);
                throw new TranslatorException("Failed to write WEPS management." + ex.getMessage(), ex);
            }
    }
    private Management mergeManagement() {
        Management merged = new Management();
        // Events are joined in list order without sorting, so each management's events follow
        // those of the management before it.
        managements.forEach(x->merged.events.addAll(x.events));
        return merged;
    }
    public String translateToWEPSString(Urls urls ) throws JSONException, SQLException, XMLStreamException, ParserConfigurationException, SAXException, TranslatorException, Exception {
        File manFile = File.createTempFile("temp", ".man");
        try {
            translateToWEPS(manFile.getPath(), urls);
            return FileUtils.readFileToString(manFile);
        } finally {
            manFile.delete();
        }
    }
    /**
     * The returned JSON covers the whole rotation, including any managements that were present
     * before this file was loaded.
     */
    public JSONObject translateToLMOD(String manFileName, Urls urls) throws ParserConfigurationException, SAXException, IOException, FileNotFoundException, JSONException, TranslatorException, Exception {
        File manFile = new File(manFileName);
        loadWEPSManagement(manFile, urls);
        return serializeRot();
    }
    public WEPSManagement loadWEPSManagement(File manFile, Urls urls) throws XMLStreamException, ParserConfigurationException, SAXException, IOException, FileNotFoundException, JSONException, TranslatorException, Exception {
        WEPSManagement man = new WEPSManagement(urls);
        man.readManData(manFile);
        man.convertResidues();
        man.fillLMODKeys();
        // Replaces any earlier duration, so the last file loaded decides the rotation length.
        duration = man.getRotationYears();
        managements.add(man);
        return man;
    }
    /**
     * Each management needs at least one event, and its dates must not decrease; equal dates are
     * allowed. For example, dates March 1, May 1, April 1 fail at index 2, which is reported as
     * position 3 because positions count from one.
     */
    private static void validateDateOrder(Rotation rot) throws TranslatorException {
        for(Management man : rot.getManagements()) {
            if(man.events.isEmpty()) {
                throw new TranslatorException("Management Error: " + man.getName() + " has no events.");
            }
            LocalDate latest = man.getManagementData().get(0).getDate();
            for(int i = 1 ; i < man.getManagementData().size() ; i++) {
                if(man.getManagementData().get(i).getDate().isBefore(latest)) {
                    throw new TranslatorException("Management Error: " + man.getName() + " has an event out of order at position " + (i+1));
                }
                latest = man.getManagementData().get(i).getDate();
            }
        }
    }    
}
