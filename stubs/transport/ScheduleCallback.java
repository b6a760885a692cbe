// Stand-in for the transport runtime: told when scheduling fails.
package transport;

public interface ScheduleCallback {
    void onError(Exception e);
}
