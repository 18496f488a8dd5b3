package rotationUtils2.utils;

/**
 * Raised when a rotation cannot be translated between CRLMOD and a model format.
 */
public class TranslatorException extends Exception {

	public TranslatorException(String message) {
		super(message);
	}

	public TranslatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
