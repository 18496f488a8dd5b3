/*
 * Defines nine fixed kinds, each holding a text label that toString returns.
 */
package rotationUtils2.parsers;

public enum ParseTypes {
	
	START("START"),
	DATE("DATE"),
	OPERATION("OPERATION"),
	ACTION("ACTION"),
	ENDOP("ENDOP"),
	CROP("CROP"),
	RESIDUE("RESIDUE"),
	END("END"),
	NONE("NONE");
	
	private final String name;
	
	ParseTypes(String name){
		this.name = name;
	}
	
	/**
	 * Each label equals its constant's own name, so this matches name().
	 */
	public String toString(){
		return name;
	}
}
