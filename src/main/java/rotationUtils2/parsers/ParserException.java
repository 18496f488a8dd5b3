package rotationUtils2.parsers;

/**
 * Raised when a .man file cannot be read.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}
}
