/*
 * Mutable holder for three separate strings (operations, crops, residue), each read and written
 * through its own getter and setter.
 */
package rotationUtils2.utils;

public class Urls {

	/**
	 * All three fields stay null until set; the setters accept any value unchecked.
	 */
	private String operations;
	private String crops;
	private String residue;

	public String getOperations() {
		return operations;
	}

	public void setOperations(String operations) {
		this.operations = operations;
	}

	public String getCrops() {
		return crops;
	}

	public void setCrops(String crops) {
		this.crops = crops;
	}

	public String getResidue() {
		return residue;
	}

	public void setResidue(String residue) {
		this.residue = residue;
	}

}
