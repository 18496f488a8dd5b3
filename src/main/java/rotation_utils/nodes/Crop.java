/*
 * Data holder for a crop: id, name, target and default yield with a unit, five group labels, notes
 * and two crop-file references, all in public fields.
 */
package rotation_utils.nodes;

public class Crop {

	public String name;

	public String id;

	public Double yield;
	
	public String cropGroup1;

	public String cropGroup2;

	public String cropGroup3;

	public String cropGroup4;

	public String cropGroup5;
	
	public Double defaultYield;

	public String yieldUnit;

	public String cropNotes;

	public String wepsCropFile;
	
	public String weppCropFile;
	
	public Crop() {
	}

	public Crop(String id) {
		this.id = id;
	}

	public Crop(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Copies each field of the source. The String and Double values are shared, since both types
	 * are immutable, so assigning a field on either Crop later does not change the other.
	 */
	public Crop(Crop crop) {
		id = crop.getID();
		name = crop.getName();
		yield = crop.getYield();
		cropNotes = crop.cropNotes;
		defaultYield = crop.defaultYield;
		yieldUnit = crop.yieldUnit;
		cropGroup1 = crop.cropGroup1;
		cropGroup2 = crop.cropGroup2;
		cropGroup3 = crop.cropGroup3;
		cropGroup4 = crop.cropGroup4;
		cropGroup5 = crop.cropGroup5;
		wepsCropFile = crop.wepsCropFile;
		weppCropFile = crop.weppCropFile;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	public void setID(String key) {
		this.id = key;
	}

	public Double getYield() {
		return yield;
	}
}
