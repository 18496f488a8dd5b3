/*
 * Writes a WEPSManagement rotation to a line-based text file: a version line, a *START line with
 * the rotation year count, a dated note, then for each event a date line and its operation's
 * action lines, and finally *END and *EOF. writeManFile opens the shared writer field and closes
 * it in finally, and the private helpers only print to that field, so they work only during a
 * writeManFile call. Each action's parameter lines follow the layout that the ConfigParser
 * singleton holds for the action's identity. Values are looked up on the crop first and then on
 * the action.
 */
package rotationUtils2.writers;

import csip.ServiceException;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

import rotationUtils2.config.weps.ConfigParser;
import rotationUtils2.config.weps.nodes.ManActionFormat;
import rotationUtils2.config.weps.nodes.ManFileFormat;
import rotationUtils2.config.weps.nodes.ParamFormatLine;
import rotationUtils2.nodes.Event;
import rotationUtils2.nodes.weps.WEPSAction;
import rotationUtils2.nodes.weps.WEPSCrop;
import rotationUtils2.nodes.weps.WEPSManagement;
import rotationUtils2.nodes.weps.WEPSOperation;
import rotationUtils2.utils.Constants;

public class WEPSWriter {
    private WEPSManagement management;
    /**
     * Opened anew by each writeManFile call and closed when it ends; the helpers below all print
     * through it.
     */
    private PrintWriter writer;

    public WEPSWriter(WEPSManagement management) {
        this.management = management;
    }

    /**
     * Writes the management data out to file.
     *
     * @param fileName
     * @throws java.io.IOException
     * @throws XMLStreamException
     * @throws SAXException
     * @throws FileNotFoundException
     * @throws ParserConfigurationException
     */
    public void writeManFile(String fileName) throws IOException, XMLStreamException, SAXException, FileNotFoundException, ParserConfigurationException, ServiceException {
        BufferedWriter bwriter = new BufferedWriter(new FileWriter(fileName));
        // Autoflush makes every println flush at once; FileWriter has already created or truncated
        // the target file.
        writer = new PrintWriter(bwriter, true);
        try {
            // global info lines
            writer.println("Version: " + Constants.VERSION);
            writer.println("*START " + management.getRotationYears());
            writeNote("Management translated from crLMOD on " + LocalDate.now());
            writeComment();

            // Events are written in list order; their operation and crop are cast to the WEPS
            // types, so an event holding other types throws ClassCastException.
            for (Event datum : management.getManagementData()) { //loop through each row of out mgt
                writeDate(datum.getDate());
                WEPSOperation op = (WEPSOperation) datum.getOperation();
                WEPSCrop crop = (WEPSCrop) datum.getCrop();
                writeOperation(op, crop);
                writeComment();
            }

            writer.println("*END");
            writer.println("*EOF");
        } finally {
            writer.close();
        }
    }

    private void writeNote(String note) {
        writer.println("N " + note);
    }

    private void writeComment() {
        writer.println("#------------");
    }

    private void writeDate(LocalDate date) {
        // Day, month and two-digit year, each zero-padded and separated by slashes.
        writer.println("D " + date.format(DateTimeFormatter.ofPattern("dd/MM/yy")));

    }

    private void writeOperation(WEPSOperation op, WEPSCrop crop) throws XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException, ServiceException {
        //print out the first action
        WEPSAction firstAction = op.getActions().get(0);
        // Only the first action's header line carries the operation's name instead of the action's
        // own name; an operation with no actions throws IndexOutOfBoundsException here.
        writer.println(firstAction.getIdentity().toString() + " " + op.getName());
        writeParameterLines(firstAction, crop);
        //iterate through the rest of the actions
        for (int i = 1; i < op.getActions().size(); i++) {
            // Later actions start at index 1 because the first was already printed with the
            // operation name.
            writeAction(op.getActions().get(i), crop);
        }
    }

    private void writeAction(WEPSAction action, WEPSCrop crop) throws ServiceException, XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException {
        writer.println(action.getIdentity().toString() + " " + action.getName());
        writeParameterLines(action, crop);
    }

    /**
     * Constructs and writes the parameter lines for the operation in
     * accordance to the man file format
     *
     * @param action
     * @param crop
     * @return
     * @throws javax.xml.stream.XMLStreamException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     * @throws java.io.FileNotFoundException
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws csip.ServiceException
     */
    private ArrayList<String> writeParameterLines(WEPSAction action, WEPSCrop crop) throws XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException, ServiceException {
        ArrayList<String> lines = new ArrayList<>();
        // The format comes from the ConfigParser singleton, which loads and validates its XML on
        // first use and throws ServiceException if that fails.
        ManFileFormat manFormat = ConfigParser.getInstance().getManFormat();
        ManActionFormat actionformat = manFormat.getManActionFormat(action.getIdentity());
        // Each format line prints as its symbol followed by one space-separated value per
        // parameter name, in the order the format lists them.
        for (ParamFormatLine formatLine : actionformat.getFormatLines()) {
            String line = formatLine.getSymbol();
            for (String paramName : formatLine.getParameterNames()) {
                // For symbol T, a value spanning several lines is flattened, so the value "a\nb"
                // gives the line "T a b".
                if (formatLine.getSymbol().equalsIgnoreCase("T")) {
                    // text lines are joined onto a single line
                    String[] notes = getActionParamLine(paramName, action, crop).split("\\n");
                    for (String text : notes) {
                        line += " " + text;
                    }
                } else {
                    line += " " + getActionParamLine(paramName, action, crop);
                }
            }
            // Trimming drops leading and trailing spaces, for instance when the symbol is empty.
            writer.println(line.trim());
        }
        return lines;
    }

    // crop parameters take precedence over the action's own parameters
    private String getActionParamLine(String paramName, WEPSAction opAction, WEPSCrop crop) {
        // Crop values win, so a parameter both define is printed from the crop; a null crop falls
        // straight through to the action, and null comes back when neither defines it.
        String param = null;
        if (crop != null) {
            param = crop.getParameter(paramName);
        }
        if (param == null) {
            param = opAction.getParameter(paramName);
        }
        return param;
    }
}
