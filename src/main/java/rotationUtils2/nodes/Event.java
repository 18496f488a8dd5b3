/*
 * Holds one dated management event (an operation, crop, residue and fertilizer, any of which may
 * be null). readManData fills the operation and crop from a WEPSParser and attaches each parsed
 * action to the current operation.
 */
package rotationUtils2.nodes;

import csip.ServiceException;

import java.io.IOException;
import java.time.LocalDate;

import rotationUtils2.nodes.weps.WEPSAction;
import rotationUtils2.nodes.weps.WEPSCrop;
import rotationUtils2.nodes.weps.WEPSOperation;
import rotationUtils2.parsers.ParseTypes;
import rotationUtils2.parsers.ParserException;
import rotationUtils2.parsers.WEPSParser;

/**
 * Class used to represent an event in a Management Data List.
 */
public class Event {
    public LocalDate date;

    public Operation operation;

    public Crop crop;

    public Residue residue;

    public Fertilizer fertilizer;

    public Event() { }

    /**
     * Shallow copy: the new event shares the same Operation, Crop, Residue and Fertilizer objects,
     * so a change to one of them shows through both events.
     */
    public Event(Event evt) {
        this.date = evt.date;
        this.operation = evt.operation;
        this.crop = evt.crop;
        this.residue = evt.residue;
        this.fertilizer = evt.fertilizer;
    }
    
    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Crop getCrop() {
        return crop;
    }

    public void setCrop(Crop crop) {
        this.crop = crop;
    }

    public Residue getResidue() {
        return residue;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setResidue(Residue res) {
        this.residue = res;
    }

    /**
     * Reads the crop's yield directly, so a crop must be set first or this throws
     * NullPointerException.
     */
    public Double getTargetYield() {
        return this.crop.yield;
    }

    public Fertilizer getFertilizer() {
        return this.fertilizer;
    }

    public void setFertilizer(Fertilizer fertilizer) {
        this.fertilizer = fertilizer;
    }

    public void removeCrop() {
        this.crop = null;
    }

    /**
     * Consumes tokens until ENDOP. A later OPERATION or CROP replaces the earlier one, and any
     * other token type is skipped.
     */
    public void readManData(WEPSParser parser) throws ParserException, IOException, ServiceException{
        ParseTypes type;
        while ((type = parser.readNext()) != ParseTypes.ENDOP) {
            if (type == ParseTypes.OPERATION) {
                operation = parser.getOperation();
            }
            if (type == ParseTypes.CROP) {
                crop =  parser.getCrop();
                // Assumes the parser returns a WEPSCrop and copies its target yield into the
                // generic yield field that getTargetYield reads.
                crop.yield = ((WEPSCrop) crop).getTargetYield();
            }
            if (type == ParseTypes.ACTION) {
                // Appends to whichever operation is current, so an OPERATION (a WEPSOperation)
                // must already be set when an ACTION arrives.
                WEPSAction action = parser.getAction();
                ((WEPSOperation) operation).addAction(action);
            }
        }
    }
}
