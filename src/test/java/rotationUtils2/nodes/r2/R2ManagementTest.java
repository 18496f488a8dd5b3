/*
 * Checks the R2 conversion of the example rotation, namely its STIR sum and harvested biomass, and
 * the parsing of Yes/No boolean parameters from XML.
 */
package rotationUtils2.nodes.r2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

import rotationUtils2.StandIn;
import rotationUtils2.nodes.Rotation;
import rotationUtils2.utils.TranslatorException;

public class R2ManagementTest {

    @Test
    public void stirAndBiomassOfTheExample() throws Exception {
        Rotation rot = Rotation.deserializeRot(new JSONObject(FileUtils.readFileToString(new File("../example.rot"), StandardCharsets.UTF_8)));
        R2Management r2 = new R2Management(rot.getManagements().get(0), StandIn.urls());

        // STIR is the plain sum over the six operations in order: disk, planting, harvest,
        // planting, harvest, mulch.
        assertEquals(30.5 + 2.4 + 0.1 + 2.4 + 0.1 + 0.0, r2.calcStir(), 1e-9);

        // Only the harvests remove biomass: (80 - 5) / 100 * mass per harvest unit * yield * ratio / interval STIR.
        // The corn interval runs from its planting to its harvest; the soybean one wraps round to the disk.
        double corn = 0.75 * 56 * 180 * 1.1 / (2.4 + 0.1);
        // Soybean gives 0.75 * 60 * 50 * 1.5 / 33.0 = 3375 / 33, about 102.27.
        double soybean = 0.75 * 60 * 50 * 1.5 / (30.5 + 2.4 + 0.1 + 0.0);
        assertEquals(corn + soybean, r2.calcBiomass(), 1e-6);
    }

    @Test
    public void boolParameterIsYesOrNo() throws Exception {
        assertTrue(bool("Yes").getDataAsBool());
        assertFalse(bool("No").getDataAsBool());
        assertThrows(TranslatorException.class, () -> bool("Maybe").getDataAsBool());
    }

    /**
     * Parses one Bol element from a string; the two nextEvent calls consume the document start and
     * the Bol start tag, so parse begins at the Name child.
     */
    private static R2Parameter bool(String data) throws Exception {
        XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(
                new StringReader("<Bol><Name>FLAG</Name><Data>" + data + "</Data></Bol>"));
        reader.nextEvent();
        reader.nextEvent();
        R2Parameter param = new R2ValueParameter();
        param.parse(reader);
        return param;
    }
}
