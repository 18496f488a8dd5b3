package rotationUtils2.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

import rotationUtils2.StandIn;
import rotationUtils2.utils.TranslatorException;

public class RotationTest {

    private static JSONObject rotation(String events) throws Exception {
        return new JSONObject("{\"duration\": 1, \"managements\": [{\"name\": \"Test\", \"events\": [" + events + "]}]}");
    }

    @Test
    public void deserializeRefusesManagementsWithoutEventsOrOutOfOrder() throws Exception {
        TranslatorException empty = assertThrows(TranslatorException.class, () -> Rotation.deserializeRot(rotation("")));
        assertEquals("Management Error: Test has no events.", empty.getMessage());

        TranslatorException order = assertThrows(TranslatorException.class, () -> Rotation.deserializeRot(rotation(
                "{\"date\": \"2021-05-01\", \"operation\": {\"id\": \"1001\", \"name\": \"Disk, tandem\"}},"
                + "{\"date\": \"2021-04-01\", \"operation\": {\"id\": \"1001\", \"name\": \"Disk, tandem\"}}")));
        assertEquals("Management Error: Test has an event out of order at position 2", order.getMessage());
    }

    @Test
    public void operationTheServiceDoesNotHoldIsRefused() throws Exception {
        Rotation rot = Rotation.deserializeRot(rotation(
                "{\"date\": \"2021-05-01\", \"operation\": {\"id\": \"9999\", \"name\": \"Plow, moldboard\"}}"));

        TranslatorException ex = assertThrows(TranslatorException.class, () -> rot.translateToWEPS(StandIn.urls()));
        assertTrue(ex.getMessage().contains("Operation: 9999 is not in LMOD"), ex.getMessage());
    }
}
