// Stand-in for the transport runtime: the error a guard raises when it times out.
package synchronization;

public class GuardException extends RuntimeException {
    public GuardException(String message, Throwable cause) {
        super(message, cause);
    }
}
