// Stand-in for the transport runtime: event priorities (no constant is named by this app).
package transport;

public enum EventPriority {
}
