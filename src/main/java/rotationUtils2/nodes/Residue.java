/*
 * Plain data holder for a residue: id, name, amount, five group labels and WEPS/WEPP file names,
 * with a copy constructor and simple accessors.
 */
package rotationUtils2.nodes;

public class Residue {
    public String name;
    public String resGroup1;
    public String resGroup2;
    public String resGroup3;
    public String resGroup4;
    public String resGroup5;
    
    public String id;
    /**
     * Boxed, so it stays null when no amount was set, and getResidueAmount returns it unchanged.
     */
    public Double resAmount;

    public String wepsResFile;
    public String weppResFile;
    
    public Residue() { }

    public Residue(String id) {
        this.id = id;
    }

    public Residue(String id, String name) {
        this.id = id;
        this.name = name;
    }
    
    /**
     * Copies id, name, amount and the five groups. wepsResFile and weppResFile are not copied and
     * remain null in the new residue.
     */
    public Residue(Residue res) {
        // Do the basic shallow copy
        this.id = res.id;
        this.name = res.name;
        
        this.resAmount = res.resAmount;
        
        this.resGroup1 = res.resGroup1;
        this.resGroup2 = res.resGroup2;
        this.resGroup3 = res.resGroup3;
        this.resGroup4 = res.resGroup4;
        this.resGroup5 = res.resGroup5;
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
    
    public Double getResidueAmount() {
        return this.resAmount;
    }
    
}
