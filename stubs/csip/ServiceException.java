/*
 * Stand-in for the CSIP client library's csip.ServiceException, which no
 * registry serves: an exception made from a message, or a message and a cause.
 */
package csip;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
