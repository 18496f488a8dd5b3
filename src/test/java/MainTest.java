/*
 * Runs the command-line entry point end to end against the local CRLMOD data service. A .rot input
 * is translated into weps.man, and that file is translated back into weps.rot. The tests check the
 * operation lines, the crop and residue blocks, and the ids recovered from the service. Both tests
 * write into the working directory, so the second test rebuilds weps.man itself instead of relying
 * on the first test having run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rotationUtils2.StandIn;

public class MainTest {

    /**
     * Value expected on the residue amount line of the mulch block; the reverse test expects
     * resAmount to be this same value multiplied by 8921.79.
     */
    private static final double RESIDUE_LINE = 2000 * 0.000112085;

    @BeforeAll
    public static void startService() throws Exception {
        // Starts the data service only on the first call in the JVM, so later calls from other
        // test classes reuse the server already running on its port.
        StandIn.urls();
    }

    @Test
    public void rotToManWritesOperationsCropsAndResidue() throws Exception {
        Main.main(new String[]{"../example.rot"});
        List<String> man = Files.readAllLines(Paths.get("weps.man"));

        assertEquals(List.of("O 1 Disk, tandem", "O 1 Planter, double disk opnr", "O 1 Harvest, killing crop",
                "O 1 Planter, double disk opnr", "O 1 Harvest, killing crop", "O 1 Add mulch"),
                man.stream().filter(l -> l.startsWith("O ")).collect(Collectors.toList()));

        // planting: the example's row direction, the crop's name and target yield, no residue
        int corn = man.indexOf("T Corn, grain");
        // Checks the two lines just before the crop name and the four just after it, so the order
        // of lines in the block is fixed as well as their content.
        assertEquals(List.of("+ 90 6.2", "G 1 crop"), man.subList(corn - 2, corn));
        assertEquals(List.of("G 2 crop record", "+ 180.0", "+", "P 31 plant"), man.subList(corn + 1, corn + 5));

        int straw = man.indexOf("T Straw, wheat");
        assertEquals(List.of("G 2 crop record", "+ 0", "+ " + RESIDUE_LINE, "P 51 add residue"), man.subList(straw + 1, straw + 5));
    }

    @Test
    public void manToRotReadsOperationsCropAndResidueWithTheirIds() throws Exception {
        Main.main(new String[]{"../example.rot"});
        // Reads back the weps.man written by the line above, so the order of these two calls
        // matters.
        Main.main(new String[]{"weps.man"});
        JSONObject rot = new JSONObject(new String(Files.readAllBytes(Paths.get("weps.rot"))));
        assertEquals(2, rot.getInt("duration"));
        JSONArray events = rot.getJSONArray("managements").getJSONObject(0).getJSONArray("events");

        List<String> ops = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            ops.add(events.getJSONObject(i).getJSONObject("operation").getString("id"));
        }
        assertEquals(List.of("1001", "1002", "1003", "1002", "1003", "1004"), ops);

        JSONObject planting = events.getJSONObject(1);
        assertFalse(planting.has("residue"));
        assertEquals("Corn, grain", planting.getJSONObject("crop").getString("name"));
        assertEquals("2001", planting.getJSONObject("crop").getString("id"));
        assertEquals(180.0, planting.getJSONObject("crop").getDouble("yield"), 1e-9);

        JSONObject mulch = events.getJSONObject(5);
        assertFalse(mulch.has("crop"));
        assertEquals("Straw, wheat", mulch.getJSONObject("residue").getString("name"));
        assertEquals("3001", mulch.getJSONObject("residue").getString("id"));
        assertEquals(RESIDUE_LINE * 8921.79, mulch.getJSONObject("residue").getDouble("resAmount"), 1e-9);
    }
}
