/*
 * Checks that WEPSParser's typed getters work only for the node type just read: after the START
 * line, getRotationYears returns its year count and the other getters throw ParserException.
 */
package rotationUtils2.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WEPSParserTest {

    @Test
    public void gettersRefuseAnotherNodeType(@TempDir Path dir) throws Exception {
        // A version line and a two-year START line are enough for readNext to report START.
        Path man = Files.writeString(dir.resolve("start.man"), "Version: 1.7\n*START 2\n");
        WEPSParser parser = new WEPSParser(man.toString());

        assertEquals(ParseTypes.START, parser.readNext());
        assertEquals(2, parser.getRotationYears());
        ParserException ex = assertThrows(ParserException.class, parser::getDate);
        assertEquals("Cannot get date from type: START", ex.getMessage());
        assertThrows(ParserException.class, parser::getOperation);
        assertThrows(ParserException.class, parser::getCrop);
        assertThrows(ParserException.class, parser::getAction);
    }
}
