/*
 * A dated management event that ties together an operation, a crop, a residue and a fertilizer.
 * readManData loads the operation and crop from a WEPS parser, and compareTo orders events by
 * date, placing crop-killing operations after the others on the same day.
 */
package rotation_utils.nodes;

import csip.ServiceException;

import java.io.IOException;
import java.time.LocalDate;

import rotation_utils.nodes.weps.WEPSAction;
import rotation_utils.nodes.weps.WEPSCrop;
import rotation_utils.nodes.weps.WEPSOperation;
import rotation_utils.parsers.ParseTypes;
import rotation_utils.parsers.ParserException;
import rotation_utils.parsers.WEPSParser;

public class Event implements Comparable {

	public LocalDate date;

	public Operation operation;

	public Crop crop;

	public Residue residue;

	public Fertilizer fertilizer;

	public Event() {
	}

	/**
	 * Shallow copy: the new event shares the same operation, crop, residue and fertilizer objects.
	 */
	public Event(Event evt) {
		date = evt.date;
		operation = evt.operation;
		crop = evt.crop;
		residue = evt.residue;
		fertilizer = evt.fertilizer;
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
		residue = res;
	}

	public Double getTargetYield() {
		return crop.yield;
	}

	public Fertilizer getFertilizer() {
		return fertilizer;
	}


	public void setFertilizer(Fertilizer fertilizer) {
		this.fertilizer = fertilizer;
	}
	
	public void removeCrop() {
		crop = null;
	}

	/**
	 * Preconditions: the parser must return a WEPSCrop and a WEPSOperation, an operation must be
	 * read before any action, and residue must already be set, because the residue amount is
	 * written into it after ENDOP.
	 */
	public void readManData(WEPSParser parser) throws ParserException, IOException, ServiceException
    {
        ParseTypes type;
        while ((type = parser.readNext()) != ParseTypes.ENDOP)
        {
            if (type == ParseTypes.OPERATION)
            {
                operation = parser.getOperation();
            }
            if (type == ParseTypes.CROP)
            {
                crop = parser.getCrop();
                // Copies the WEPS target yield into the generic yield field so that getTargetYield
                // sees it.
                crop.yield=((WEPSCrop) crop).getTargetYield();
            }
            if (type == ParseTypes.ACTION)
            {
                WEPSAction action = parser.getAction();
                ((WEPSOperation) operation).addAction(action);
            }
        }
        residue.res_added=((WEPSOperation)operation).getResidueAmount();
    }

	@Override
	public int compareTo(Object o) {
		int result=this.getDate().compareTo(((Event) o).getDate());
		// On a date tie, this sorts first (-1) only when the other event kills the crop and this
		// one does not; every other tie returns 1.
		if (0==result || this.getDate().equals(((Event) o).getDate())){
			if(((Event) o).operation.kill_crop && !this.operation.kill_crop ){
					result=-1;
				}
			else{
				result=1;
			}
		}
		return result;
	}
}
