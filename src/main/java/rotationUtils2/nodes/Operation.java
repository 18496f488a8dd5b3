/*
 * Holds a field operation in public fields: id, name, five group labels, a stir value and row
 * direction. It also has flags for beginning growth, adding residue and killing a crop, a default
 * residue amount, notes and two model file names. Equality and hashing use the id alone, so
 * operations with the same id match in sets and maps even when their other fields differ.
 */
package rotationUtils2.nodes;

import java.util.Objects;

public class Operation {
    public String name;
    public String opGroup1;
    public String opGroup2;
    public String opGroup3;
    public String opGroup4;
    public String opGroup5;
    
    public Double stir;

    public String id;
    public Integer rowDirection;
    public Boolean beginGrowth;
    public Boolean addResidue;
    public Boolean killCrop;
    public Double defaultResidueAmount;

    public String wepsOpFile;
    public String weppOpFile;
    public String opNotes;
    
    public Operation() { }

    public Operation(String id) {
        this.id = id;
    }

    public Operation(String id, String name) {
        this.id = id;
        this.name = name;
    }
    
    /**
     * Copies every field, so the copy is equal to the original under equals.
     */
    public Operation(Operation op) {
        this.id = op.id;
        this.name = op.name;
        
        this.addResidue = op.addResidue;
        this.beginGrowth = op.beginGrowth;
        this.defaultResidueAmount = op.defaultResidueAmount;
        this.killCrop = op.killCrop;
        this.opNotes = op.opNotes;
        this.rowDirection = op.rowDirection;
        this.stir = op.stir;
        this.wepsOpFile = op.wepsOpFile;
        this.weppOpFile = op.weppOpFile;
                
        this.opGroup1 = op.opGroup1;
        this.opGroup2 = op.opGroup2;
        this.opGroup3 = op.opGroup3;
        this.opGroup4 = op.opGroup4;
        this.opGroup5 = op.opGroup5;
    }

    public String getID() {
        return this.id;
    }
    
    public void setID(String key) {
        this.id = key;
    }
    
    public String getName() {
        return this.name;
    }

    public Integer getRowDirection() {
        return rowDirection;
    }

    /**
     * Unboxes beginGrowth, so this throws a NullPointerException if the flag was never set, as on
     * an operation built from an id only.
     */
    public boolean isBegin_growth() {
        return beginGrowth;
    }
    
    public Double getStir() {
        return stir;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        
        if (o == this)
            return true;
        
        if (!(o instanceof Operation)) {
            return false;
        }
        
        Operation op = (Operation) o;
        
        // Objects.equals treats two null ids as equal, so any two operations without ids compare
        // equal.
        return Objects.equals(this.id, op.id);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With id "A" (hash 65) this gives 83*7+65 = 646; a null id hashes to 0, giving 581.
        hash = 83 * hash + Objects.hashCode(this.id);
        return hash;
    }
}
