package errors;

/** A request to the server that failed; the message is shown to the user. */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
