package rotation_utils.nodes.weps;

import csip.ServiceException;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.codehaus.jettison.json.JSONException;

import rotation_utils.nodes.Event;
import rotation_utils.nodes.Management;
import rotation_utils.nodes.ModelManagement;
import rotation_utils.nodes.Residue;
import rotation_utils.parsers.ParseTypes;
import rotation_utils.parsers.ParserException;
import rotation_utils.parsers.WEPSParser;
import rotation_utils.utils.TranslatorException;
import rotation_utils.utils.Urls;

/**
 *
 * A class that contains data of a management specific to the wind-erosion prediction system model. 
 * Wind-erosion model uses full year of data for model runs, so this requires special management
 * on the management class to keep the data together.
 */
public class WEPSManagement extends ModelManagement{
    /**
     * Rotation length in years. It is taken from the constructor argument or the parsed file, and
     * rotateEvents overwrites it whenever there are events.
     */
    private transient int duration;
   
    /**
     * Default constructor. 
     * @param urls The url of the service.
     */
    public WEPSManagement(Urls urls){
        super(urls);
    }
    
    /**
     * Constructor for creating management data with input id. 
     * @param urls The url of the service.
     * @param id Id of the management.
     */
    public WEPSManagement(Urls urls, String id) {
        super(urls, id);
    }

    /**
     * Constructor for creating management data with input id and name of the management. 
     * @param urls The url of the service.
     * @param id Id of the management.
     * @param name Name of the management. 
     */
    public WEPSManagement(Urls urls, String id, String name) {
        super(urls, id, name);
    }
   
    /**
     * Constructor for creating a custom management type based on given management and other input data. 
     * @param urls Urls for pointing to correct service data locations.
     * @param crman The management object used for conversion.
     * @param rotationYears Number of years to determine the realness of rotation.
     */
    public WEPSManagement(Urls urls, Management crman, int rotationYears) throws TranslatorException{
        super(urls, crman);
        convertFromCRLMOD(rotationYears);
    }

    /**
     * Get the number of years in the year rotation. 
     * @return Get the rotationYears variable.
     */
    public int getRotationYears(){
        // Returns duration, which reflects the last rotateEvents or readManData call.
        return duration;
    }
    
    /**
     * Conversion function that will convert CRLMOD management class into wind-erosion specific data.
     * This function will also calculate the rotations and other specific data.
     * @param rotationYears Number of years to determine the realness of rotation.
     * @throws TranslatorException Throws exception in case of conversion error.
     */
    private void convertFromCRLMOD(int rotationYears) throws TranslatorException{
        int yearoffset = 0;
        // This value only survives when there are no events; rotateEvents returns early only in
        // that case.
        this.duration = rotationYears;
        // The offset is taken from the first event in list order. A first event in year 2015 gives
        // offset 2014, so 2015 dates become year 1 and 2016 dates year 2.
        if(events.size()>0) yearoffset = events.get(0).getDate().getYear()-1;
        // Model needs crop, residue and operation data to be intivialized and converted properly.
        for(Event evt: events){
            // Built before the crop and residue are wrapped, from the event's current crop and
            // residue.
            evt.setOperation(new WEPSOperation(evt));
            // Set the dummy crop here if it is received from CRLMOD management.
            if(evt.getCrop() != null){
               evt.setCrop(new WEPSCrop(evt.getCrop())); 
           }
            if(evt.getResidue()!=null){
                evt.setResidue(new WEPSResidue(evt.getResidue())); 
           }
            // Shift the dates so that the first event falls into year 1.
            evt.setDate(evt.getDate().minusYears(yearoffset));
        }
        // Check if the management needs rotating.
        this.rotateEvents();
        // Residue events are still in residue form here; they are turned into crop events only
        // afterwards.
        this.fillModelData();
        for(Event evt: events){// Set the residue operations
            if(evt.getResidue()!=null){
                // The cast holds for residues wrapped as WEPSResidue in the loop above.
                evt.setCrop(((WEPSResidue)evt.getResidue()).getCrop());
                evt.setResidue(null);
            }
        }
    }
    
    /**
     * Check if the management needs to be rotated and rotates the management correctly.
     * The early transplanting and winter active crops can have dates which span to next
     * calendar year. CRLMOD does not account this, so this function fixes the imported CRLMOD 
     * to use this.
     */
    public void rotateEvents(){
        if(events.isEmpty())
            return;
        // Sorting uses Event's own ordering; events that compare equal are kept only once.
        TreeSet<Event> eventSet = new TreeSet<>();
        TreeSet<Event> newEventSet = new TreeSet<>();
        int totalCalendarYears = 0;
        // Sort the list of operation events.
        for(int i=0; i<events.size(); i++){
            eventSet.add(events.get(i));
        }
        // Get the first and last event of the set. Calculate totalyears.
        Event lastEvent = eventSet.last();
        Event firstEvent = eventSet.first();
        int firstYear = firstEvent.getDate().getYear();
        int lastYear = lastEvent.getDate().getYear();
        int lastOperationDayOfYear = lastEvent.getDate().getDayOfYear();
        totalCalendarYears = lastYear - firstYear + 1;
        // Inclusive day count: the same first and last day gives 1.
        long daysBetween = (ChronoUnit.DAYS.between(firstEvent.getDate(), lastEvent.getDate()) + 1);
        double totalYearDiff = daysBetween/365.0;
        // Determine if the management actually spans more years than the calendar years. If this is true, we need to change the years.
        if(Math.ceil(totalYearDiff) < totalCalendarYears){
            if(firstEvent.getDate().getDayOfYear() > lastEvent.getDate().getDayOfYear()){
                // From here lastYear is a year number counted from 1, not a calendar year.
                lastYear = (int) Math.ceil(totalYearDiff);
                totalCalendarYears = lastYear;
                Iterator<Event> it = eventSet.iterator();
                int count = 0;
                int formerYear = -1;
                while(it.hasNext()){
                    Event tEvent = it.next();
                    // Check if we need to change the rotation.
                    if(formerYear != tEvent.getDate().getYear() && count < totalCalendarYears && firstYear < tEvent.getDate().getYear()){
                        count++;
                        formerYear = tEvent.getDate().getYear();
                    }
                    // Special condition needed for the first year.
                    if(firstYear == tEvent.getDate().getYear()){
                        // If the operation is on or after the day of the last operation, move it into the last year.
                        if(tEvent.getDate().getDayOfYear() >= lastOperationDayOfYear)
                            tEvent.setDate(tEvent.getDate().withYear(lastYear));
                    }else // Otherwise follow this approach.
                        tEvent.setDate(tEvent.getDate().withYear(count));
                    // Dates were changed while the events sat in eventSet, so they are gathered
                    // into a fresh set that sorts them by their new dates.
                    newEventSet.add(tEvent);
                }
                eventSet.clear();
                eventSet.addAll(newEventSet);
            }
        }
        // Rewrite the old events with proper rotation order.
        events.clear();
        events.addAll(eventSet);
        // Rotated year count when folding happened, otherwise the calendar-year span.
        this.duration = totalCalendarYears;
    }
    
    /**
     * Import management data from an external file. 
     * @param manFile The input management data file. 
     * @throws IOException Exception caused by file reading error or an error in parsing. 
     * @throws ServiceException  Service exception caused by Activity error, such as missing config files.
     * @throws ParserException Parsing exception thrown by the parser.
     */
    public void readManData(File manFile) throws IOException, ServiceException, ParserException {
        ParseTypes type;
        WEPSParser parser = new WEPSParser(manFile.getAbsolutePath());
        // Read the management input data.
        while((type = parser.readNext()) != ParseTypes.END){
            if(type == ParseTypes.START)
                this.duration = parser.getRotationYears();
            if(type == ParseTypes.DATE){
                Event datum = new Event();
                // Parsed year 1 lands on the current calendar year, year 2 on the next.
                datum.setDate(parser.getDate().plusYears(LocalDate.now().getYear()-1));
                datum.readManData(parser);
                events.add(datum);
            }
        }
    }
    
    /**
     * Calculate the total fuel usage.
     * @return The total fuel usage.
     */
    public Double calculateTotalFuelUsage(){
        List<Double> fuelUsages = calculateFuelUsage();
        Double totalFuel = 0.0;
        // An empty list sums to 0.0.
        totalFuel = fuelUsages.stream().reduce(totalFuel, (accumulator, _item) -> accumulator + _item);
        return totalFuel;
    }
    
    /**
     * Calculate the fuel usage for all the cropping intervals. 
     * @return A list of fuel usages for all the intervals.  
     */
    public List<Double> calculateFuelUsage(){
        List<Double> fuels = new ArrayList<>();
        
        for(List<WEPSOperation> interval: this.getCropIntervals()){
            Double fuelUse = 0.0;
            fuelUse = interval.stream().map((op) -> op.calculateFuel()).reduce(fuelUse, (accumulator, _item) -> accumulator + _item);
            // Each interval sum is scaled by a fixed factor: operations summing to 10.0 give
            // 1.06907, and an empty interval gives 0.0.
            fuels.add(fuelUse * 0.106907);
        }
        return fuels;
    }
    
    /**
     * Get the crop intervals of from the management data. An interval is defined as the span
     * from planting to another planting. So this includes residue operations and other operations
     * that do not have crop data inside them.
     * @return A list of intervals containing operations.
     */
    private List<List<WEPSOperation>> getCropIntervals(){
        List<List<WEPSOperation>> intervals = new ArrayList<>();
        List<WEPSOperation> ops = new ArrayList<>();
        for(Event e: events){
            // Every event's operation must already be a WEPSOperation, or this cast throws.
            WEPSOperation op = (WEPSOperation)e.getOperation();
            ops.add(op);
            // An operation with action P 31 closes its interval and is included in it.
            if(op.containsAction("P", 31)){
                intervals.add(ops);
                ops = new ArrayList<>();
            }
        }
        // Add the data which is not a part of any interval.
        if(intervals.isEmpty())
            intervals.add(ops);
        else
            intervals.get(0).addAll(ops);
        // Operations after the last P 31 are appended to the end of the first interval. The count
        // of intervals equals the number of P 31 operations, but is always at least one, which may
        // be empty.
        return intervals;
    }

    public void convertResidues() throws JSONException, Exception{
        for(Event datum: events){
            // Only events that have both a crop and a residue amount on their WEPSOperation are
            // turned back into residue form.
            if(datum.getCrop() != null  && ((WEPSOperation)datum.getOperation()).getResidueAmount() != null){
                datum.setResidue(new Residue(null,datum.getCrop().getName()));
                datum.removeCrop();
            }
        }
    } 
    
}
