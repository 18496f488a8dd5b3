/*
 * Tests WEPSManagement's fuel figures and its event reordering. Fuel is summed per crop interval
 * from each operation's oenergyarea and scaled by one factor. rotateEvents moves final-year events
 * that fall before the start into the first year.
 */
package rotationUtils2.nodes.weps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

import rotationUtils2.StandIn;
import rotationUtils2.nodes.Event;
import rotationUtils2.nodes.Rotation;
import rotationUtils2.utils.Urls;

public class WEPSManagementTest {

    /**
     * Factor applied to every expected fuel value here; each expected value is a sum of
     * oenergyarea values times this factor.
     */
    private static final double FUEL = 0.106907;

    @Test
    public void fuelUsagePerCropIntervalOfTheExample() throws Exception {
        Rotation rot = Rotation.deserializeRot(new JSONObject(FileUtils.readFileToString(new File("../example.rot"), StandardCharsets.UTF_8)));
        WEPSManagement weps = rot.translateToWEPS(StandIn.urls());

        // oenergyarea of the stand-in's operations; an interval ends at a planting,
        // and the operations after the last planting wrap into the first interval
        double first = 12.5 + 6.2 + 18.4 + 3.1;    // disk, corn planting, soybean harvest, mulch
        double second = 18.4 + 6.2;                // corn harvest, soybean planting
        List<Double> fuel = weps.calculateFuelUsage();
        assertEquals(2, fuel.size());
        assertEquals(first * FUEL, fuel.get(0), 1e-9);
        assertEquals(second * FUEL, fuel.get(1), 1e-9);
        assertEquals((first + second) * FUEL, weps.calculateTotalFuelUsage(), 1e-9);
    }

    @Test
    public void withoutPlantingAllOperationsFormOneInterval() {
        // Events are added directly, so no data service is needed and the Urls are left unset.
        WEPSManagement weps = new WEPSManagement(new Urls());
        weps.events.add(operationEvent(1.5));
        weps.events.add(operationEvent(2.0));

        assertEquals(List.of(3.5 * FUEL), weps.calculateFuelUsage());
    }

    @Test
    public void rotateEventsMovesFinalYearEventsBeforeTheStartToTheFront() {
        WEPSManagement weps = new WEPSManagement(new Urls());
        for (String date : new String[]{"0001-04-10", "0001-06-01", "0002-03-01", "0002-05-01"}) {
            Event event = new Event();
            event.setDate(LocalDate.parse(date));
            weps.events.add(event);
        }

        // Only the 0002-03-01 event falls before the 04-10 start; it moves to the front as
        // 0001-03-01, while 0002-05-01 stays last with its year unchanged.
        weps.rotateEvents();

        assertEquals(List.of("0001-03-01", "0001-04-10", "0001-06-01", "0002-05-01"),
                weps.events.stream().map(e -> e.getDate().toString()).collect(Collectors.toList()));
    }

    /**
     * Builds an operation event whose O action carries only oenergyarea, followed by a P action
     * with no parameters.
     */
    private static Event operationEvent(double energy) {
        WEPSAction line = new WEPSAction("O", 1);
        line.addParameter("oenergyarea", Double.toString(energy));
        WEPSOperation op = new WEPSOperation("Disk, tandem");
        op.addAction(line);
        op.addAction(new WEPSAction("P", 1));
        Event event = new Event();
        event.setOperation(op);
        return event;
    }
}
