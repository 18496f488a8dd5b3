package rotationUtils2.nodes.weps;

import csip.ServiceException;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONException;

import rotationUtils2.nodes.Event;
import rotationUtils2.nodes.Management;
import rotationUtils2.nodes.ModelManagement;
import rotationUtils2.nodes.Residue;
import rotationUtils2.parsers.ParseTypes;
import rotationUtils2.parsers.ParserException;
import rotationUtils2.parsers.WEPSParser;
import rotationUtils2.utils.TranslatorException;
import rotationUtils2.utils.Urls;

/**
 * Management converted into WEPS form, with event dates shifted so that the rotation starts in
 * year 1.
 */
public class WEPSManagement extends ModelManagement {

    private transient int duration;

    public WEPSManagement(Urls urls) {
        super(urls);
    }

    public WEPSManagement(Urls urls, String id) {
        super(urls, id);
    }

    public WEPSManagement(Urls urls, String id, String name) {
        super(urls, id, name);
    }

    public WEPSManagement(Urls urls, Management crman, int rotationYears) throws TranslatorException {
        super(urls, crman);
        this.convertFromCRLMOD(rotationYears);
    }

    public int getRotationYears() {
        return this.duration;
    }

    /**
     * Order matters: dates are shifted before rotateEvents compares years, and residue crops are
     * moved only after fillModelData.
     */
    private void convertFromCRLMOD(int rotationYears) throws TranslatorException {
        int yearoffset = 0;

        this.duration = rotationYears;

        /* Get the year offset so that the events start at year 1 */
        if (events.size() > 0) {
            // The first event's year sets the offset. For example, a first event in year 2015
            // gives an offset of 2014, so 2015 becomes year 1.
            yearoffset = events.get(0).getDate().getYear() - 1;
        }

        for (Event evt : events) {
            //Convert operations       

            evt.setOperation(new WEPSOperation(evt));
            if (evt.getCrop() != null) {
                evt.setCrop(new WEPSCrop(evt.getCrop()));
            }
            if (evt.getResidue() != null) {
                evt.setResidue(new WEPSResidue(evt.getResidue()));
            }
            /* Pretend that management dates started at year 1 
		     * so we can apply rotates to them.
             */
            evt.setDate(evt.getDate().minusYears(yearoffset));
        }
        //Rotate the management events where applicable
        rotateEvents();

        //Fill in missing data
        fillModelData();

        //Convert crop
        for (Event evt : events) {
            //Move residue crops to crop
            if (evt.getResidue() != null) {
                // The cast holds because the first loop replaced every residue with a WEPSResidue.
                evt.setCrop(((WEPSResidue) evt.getResidue()).getCrop());
                evt.setResidue(null);
            }
        }
    }

    /**
     * This is used to handle management files that simulate multiple years for
     * a rotation. It puts the operations for a rotation year first by removing
     * them from the list and inserting the operations at the front of the list.
     */
    public void rotateEvents() {

        int current_index;
        if (events.isEmpty()) {
            return;
        }
        LocalDate start = events.get(0).getDate();
        LocalDate end = events.get(events.size() - 1).getDate();

        /* Events of the final year that fall before the start date are moved up */
        current_index = 0;
        Iterator<Event> iterator = events.iterator();

        while (iterator.hasNext()) {
            Event event = iterator.next();

            // Example: start is year 1, April 15, and the end is in year 3. An event on year 3,
            // March 1 falls before April 15, so it moves to the front with year 1.
            if ((event.getDate().withYear(start.getYear()).isBefore(start)) && (event.getDate().getYear() == end.getYear())) {
                events.remove(event);
                event.setDate(event.getDate().withYear(start.getYear()));
                events.add(current_index, event);
                // The moved events keep their original relative order at the front.
                current_index++;
            }
        }
    }

    public void readManData(File manFile) throws IOException, ServiceException, ParserException {

        ParseTypes type;

        WEPSParser parser = new WEPSParser(manFile.getAbsolutePath());

        // START supplies the rotation length; DATE records each become one event.
        while ((type = parser.readNext()) != ParseTypes.END) {

            if (type == ParseTypes.START) {
                duration = parser.getRotationYears();
            }

            if (type == ParseTypes.DATE) {

                Event datum = new Event();
                // Parser year 1 maps to the current year, year 2 to the next, and so on.
                datum.setDate(parser.getDate().plusYears(LocalDate.now().getYear() - 1));
                datum.readManData(parser);
                events.add(datum);
            }
        }
    }

    public Double calculateTotalFuelUsage() {

        List<Double> fuelUsages = this.calculateFuelUsage();

        Double totalFuel = 0.0;

        // Sum of the per-interval values; an empty list gives 0.0.
        totalFuel = fuelUsages.stream().reduce(totalFuel,
                (accumulator, item)
                -> accumulator + item);

        return totalFuel;
    }

    /**
     * One value per crop interval: the interval's summed oenergyarea scaled by a fixed factor.
     */
    public List<Double> calculateFuelUsage() {

        List<Double> fuels = new ArrayList<>();

        List<List<WEPSOperation>> intervals = this.getCropIntervals();

        for (List<WEPSOperation> interval : intervals) {
            Double fuelUse = 0.0;
            fuelUse = interval.stream().map((op) -> op.calculateFuel()).reduce(fuelUse,
                    (accumulator, item)
                    -> accumulator + item);

            //Convert fuel usage
            fuels.add(fuelUse * 0.106907);

        }

        return fuels;
    }

    /**
     * Each interval ends with, and includes, an operation holding action "P"/31. Operations after
     * the last planting wrap into the first interval. With no planting, everything forms one
     * interval, and no events gives one empty interval.
     */
    private List<List<WEPSOperation>> getCropIntervals() {
        List<List<WEPSOperation>> intervals = new ArrayList<>();
        List<WEPSOperation> ops = new ArrayList<>();

        /* Loop through all of the operations. If the operation contains a plant
         action, store the previous plant interval in a list. */
        for (Event e: events) {
            // Requires every operation to be a WEPSOperation, as convertFromCRLMOD sets them.
            WEPSOperation op = (WEPSOperation)e.getOperation();
            ops.add(op);
            if (op.containsAction("P", 31)) {
                intervals.add(ops);
                ops = new ArrayList<>();
            }
        }
        //If no plant operation was found, just add the operations to position 0
        if (intervals.isEmpty()) {
            intervals.add(ops);
        } else {
            //Operations after the last plant op wrap around to the first interval
            intervals.get(0).addAll(ops);
        }
        return intervals;
    }
    
    /**
     * For events that have a crop and an operation with a residue amount, the crop is replaced by
     * a Residue with the crop's name and that amount.
     */
    public void convertResidues() throws JSONException, Exception {
        
         for (Event datum:this.events) {
             if (datum.getCrop() != null && ((WEPSOperation)datum.getOperation()).getResidueAmount() != null){
                    datum.setResidue(new Residue(null, datum.getCrop().getName()));
                    datum.getResidue().resAmount = ((WEPSOperation) datum.getOperation()).getResidueAmount();
                    datum.removeCrop();
             }
         }
    }

}
