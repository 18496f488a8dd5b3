/*
 * Holds a crop record in public fields: id, name, five group labels, yield values with a unit,
 * notes and two model file names. Instances can be built empty, from an id, from an id and name,
 * or by copying another crop. The copy takes id, name and yield through the getters and reads the
 * rest directly from the source's fields.
 */
package rotationUtils2.nodes;

public class Crop {
    public String name;
    public String id;
    public String cropGroup1;
    public String cropGroup2;
    public String cropGroup3;
    public String cropGroup4;
    public String cropGroup5;

    public Double yield;
    public Double defaultYield;
    public String yieldUnit;

    public String cropNotes;
    public String wepsCropFile;
    public String weppCropFile;

    public Crop() { }

    public Crop(String id) {
        this.id = id;
    }

    public Crop(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Double and String values are immutable, so sharing them leaves the two crops independent
     * when a field of either is later reassigned.
     */
    public Crop(Crop crop) {
        // Do the basic shallow copy
        this.id = crop.getID();
        this.name = crop.getName();

        this.yield = crop.getYield();

        this.cropNotes = crop.cropNotes;
        this.defaultYield = crop.defaultYield;
        this.yieldUnit = crop.yieldUnit;
        this.cropGroup1 = crop.cropGroup1;
        this.cropGroup2 = crop.cropGroup2;
        this.cropGroup3 = crop.cropGroup3;
        this.cropGroup4 = crop.cropGroup4;
        this.cropGroup5 = crop.cropGroup5;
        this.wepsCropFile = crop.wepsCropFile;
        this.weppCropFile = crop.weppCropFile;
    }

    public String getName() {
        return this.name;
    }

    public String getID() {
        return this.id;
    }

    public void setID(String key) {
        this.id = key;
    }

    public Double getYield() {
        return this.yield;
    }
}
