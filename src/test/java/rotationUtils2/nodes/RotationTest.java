/*
 * Tests Rotation's JSON checks and its translation to WEPS management text. Malformed managements
 * are refused while deserializing, but unknown operation ids are refused only when translating
 * against the data service. Repeated or concurrent translations must not leave files open or mix
 * output between threads.
 */
package rotationUtils2.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

import rotationUtils2.StandIn;
import rotationUtils2.nodes.weps.WEPSManagement;
import rotationUtils2.utils.TranslatorException;
import rotationUtils2.utils.Urls;
import rotationUtils2.writers.WEPSWriter;

public class RotationTest {

    /**
     * Wraps the given event objects in a one-year rotation with a single management named Test; an
     * empty string gives an empty events array.
     */
    private static JSONObject rotation(String events) throws Exception {
        return new JSONObject("{\"duration\": 1, \"managements\": [{\"name\": \"Test\", \"events\": [" + events + "]}]}");
    }

    @Test
    public void deserializeRefusesManagementsWithoutEventsOrOutOfOrder() throws Exception {
        TranslatorException empty = assertThrows(TranslatorException.class, () -> Rotation.deserializeRot(rotation("")));
        assertEquals("Management Error: Test has no events.", empty.getMessage());

        // The second event is dated a month before the first, and the position in the message
        // counts from 1.
        TranslatorException order = assertThrows(TranslatorException.class, () -> Rotation.deserializeRot(rotation(
                "{\"date\": \"2021-05-01\", \"operation\": {\"id\": \"1001\", \"name\": \"Disk, tandem\"}},"
                + "{\"date\": \"2021-04-01\", \"operation\": {\"id\": \"1001\", \"name\": \"Disk, tandem\"}}")));
        assertEquals("Management Error: Test has an event out of order at position 2", order.getMessage());
    }

    @Test
    public void operationTheServiceDoesNotHoldIsRefused() throws Exception {
        // Deserializing accepts the unknown id 9999; the refusal comes only when translateToWEPS
        // asks the service.
        Rotation rot = Rotation.deserializeRot(rotation(
                "{\"date\": \"2021-05-01\", \"operation\": {\"id\": \"9999\", \"name\": \"Plow, moldboard\"}}"));

        TranslatorException ex = assertThrows(TranslatorException.class, () -> rot.translateToWEPS(StandIn.urls()));
        assertTrue(ex.getMessage().contains("Operation: 9999 is not in LMOD"), ex.getMessage());
    }

    @Test
    public void rotationWithoutManagementsTranslatesToAnEmptyManagement() throws Exception {
        Rotation rot = Rotation.deserializeRot(new JSONObject("{\"duration\": 1, \"managements\": []}"));

        List<String> man = List.of(rot.translateToWEPSString(StandIn.urls()).split("\n"));
        // The third line is not checked; the empty management still gets the version header and
        // the start and end markers.
        assertEquals(List.of("Version: 1.7", "*START 1"), man.subList(0, 2));
        assertEquals(List.of("#------------", "*END", "*EOF"), man.subList(3, 6));
    }

    @Test
    public void writingTheManagementFileLeavesNoFileOpen() throws Exception {
        Rotation rot = Rotation.deserializeRot(new JSONObject(FileUtils.readFileToString(new File("../example.rot"), StandardCharsets.UTF_8)));
        WEPSManagement weps = rot.translateToWEPS("weps.man", StandIn.urls());

        // Counts this process's open file descriptors through /proc, which exists only on Linux;
        // ten writes of the same file must not raise the count.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            new WEPSWriter(weps).writeManFile("weps.man");
        }
        int left = new File("/proc/self/fd").list().length;
        assertTrue(left <= open, left + " files open after the writes, " + open + " before");
    }

    @Test
    public void concurrentTranslationsToTextEachGetTheirOwnManagement() throws Exception {
        Urls urls = StandIn.urls();
        String[] rots = {FileUtils.readFileToString(new File("../example.rot"), StandardCharsets.UTF_8),
            rotation("{\"date\": \"2021-04-10\", \"operation\": {\"id\": \"1001\", \"name\": \"Disk, tandem\"}}").toString()};
        // The expected outputs come from one sequential translation of each input, made before any
        // thread starts.
        String[] mans = {Rotation.deserializeRot(new JSONObject(rots[0])).translateToWEPSString(urls),
            Rotation.deserializeRot(new JSONObject(rots[1])).translateToWEPSString(urls)};

        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> texts = new ArrayList<>();
        // 200 tasks on 8 threads alternate between the two rotations, so any state shared by
        // translations would show up as a text that differs from the sequential one.
        for (int i = 0; i < 200; i++) {
            String rot = rots[i % 2];
            texts.add(pool.submit(() -> Rotation.deserializeRot(new JSONObject(rot)).translateToWEPSString(urls)));
        }
        pool.shutdown();
        // Results are read in submission order; get rethrows a task's failure wrapped in an
        // ExecutionException.
        for (int i = 0; i < 200; i++) {
            assertEquals(mans[i % 2], texts.get(i).get());
        }
    }
}
