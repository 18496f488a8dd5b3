/*
 * Labels for the kinds of parse step or token, each carrying a text name that toString returns
 * unchanged.
 */
package rotation_utils.parsers;

public enum ParseTypes {
	START("START"),
	DATE("DATE"), OPERATION("OPERATION"), ACTION("ACTION"), ENDOP("ENDOP"),
	CROP("CROP"), RESIDUE("RESIDUE"), END("END"), NONE("NONE");
	
	private final String name;       

    private ParseTypes(String s) {
        name = s;
    }

    public String toString() {
       return this.name;
    }
}
