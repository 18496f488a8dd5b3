/*
 * Writes a WEPSManagement out as a text management file: a version and rotation header, a
 * generated note, then, for each event, a date line, its operation's lines and a separator, and
 * finally end markers. writeManFile opens the file and drives everything else. The helpers all
 * print through the shared writer field, so they can only run while writeManFile has it open. Each
 * action's parameter lines follow a format looked up by the action's identity, with values taken
 * from the crop first and the action second.
 */
package rotation_utils.writers;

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

import rotation_utils.config.weps.ConfigParser;
import rotation_utils.config.weps.nodes.ManActionFormat;
import rotation_utils.config.weps.nodes.ManFileFormat;
import rotation_utils.config.weps.nodes.ParamFormatLine;
import rotation_utils.nodes.Event;
import rotation_utils.nodes.weps.WEPSAction;
import rotation_utils.nodes.weps.WEPSCrop;
import rotation_utils.nodes.weps.WEPSManagement;
import rotation_utils.nodes.weps.WEPSOperation;
import rotation_utils.utils.Constants;

public class WEPSWriter {

    private WEPSManagement management;
    private PrintWriter writer;

    public WEPSWriter(WEPSManagement management){
        this.management = management;
    }

    public void writeManFile( String fileName) throws IOException, XMLStreamException, SAXException, FileNotFoundException, ParserConfigurationException, ServiceException {
        FileWriter fr = new FileWriter(fileName);
        BufferedWriter bwriter = new BufferedWriter(fr);
        // Autoflush is on, so each println is pushed through the buffer to the file as it is
        // written.
        writer = new PrintWriter(bwriter,true);
        try {
            writer.println("Version: " + Constants.VERSION);
            writer.println("*START " + management.getRotationYears());
            writeNote("Management translated from crLMOD on " + LocalDate.now());
            writeComment();
            for(Event datum : management.getManagementData()) {
                writeDate(datum.getDate());
                // The casts require every event to carry WEPS operation and crop objects; any
                // other type throws ClassCastException before anything is written for that event.
                WEPSOperation op = (WEPSOperation)datum.getOperation();
                WEPSCrop crop = (WEPSCrop)datum.getCrop();
                writeOperation(op,crop);
                writeComment();
            }
            writer.println("*END");
            writer.println("*EOF");
        } finally {
            // Closing in finally releases the file even when a format lookup or cast fails,
            // leaving the lines written so far in place.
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
        // The pattern gives two-digit day, month and year, each zero-padded, separated by slashes.
        writer.println("D " + date.format(DateTimeFormatter.ofPattern("dd/MM/yy")));
    }

    private void writeOperation(WEPSOperation op,WEPSCrop crop) throws XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException, ServiceException {
        // The operation header pairs the first action's identity with the operation's name, so
        // every operation needs at least one action.
        writer.println(op.getActions().get(0).getIdentity().toString() + " " + op.getName());
        writeParameterLines(op.getActions().get(0),crop);

        // The loop starts at index 1 because the first action's parameters were already written
        // under the operation header.
        for(int i = 1 ; i < op.getActions().size() ; i++) {
            writeAction(op.getActions().get(i),crop);
        }
    }

    private void writeAction(WEPSAction action,WEPSCrop crop) throws ServiceException, XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException {
        writer.println(action.getIdentity().toString() + " " + action.getName());
        writeParameterLines(action,crop);
    }

    private ArrayList<String> writeParameterLines(WEPSAction action,WEPSCrop crop) throws XMLStreamException, SAXException, IOException, FileNotFoundException, ParserConfigurationException, ServiceException {
        ArrayList<String> lines = new ArrayList<>();
        ManFileFormat manFormat = ConfigParser.getInstance().getManFormat();
        ManActionFormat actionformat = manFormat.getManActionFormat(action.getIdentity());
        for(ParamFormatLine formatLine : actionformat.getFormatLines()) {
            String line = formatLine.getSymbol();
            for(String paramName : formatLine.getParameterNames()) {
                // For symbol T, a multi-line value is split on newlines and rejoined with spaces,
                // so a value of a, newline, b becomes "T a b" on a single line.
                if(formatLine.getSymbol().equalsIgnoreCase("T")) {
                    String[] notes = getActionParamLine(paramName,action,crop).split("\\n");
                    for(String text : notes)
                        line+=" " + text;
                }
                else {
                    line += " " + getActionParamLine(paramName,action,crop);
                }
            }
            // Trimming drops surrounding whitespace, such as the leading space left when the
            // symbol is empty.
            writer.println(line.trim());
        }
        return lines;
    }

    // Crop parameters take precedence over the action's own parameters.
    private String getActionParamLine(String paramName,WEPSAction opAction,WEPSCrop crop) {
        String param = null;
        // A null crop skips straight to the action, and the result is null when neither the crop
        // nor the action has the parameter.
        if(crop!=null)
            param = crop.getParameter(paramName);
        if(param==null)
            param = opAction.getParameter(paramName);
        return param;
    }
}
