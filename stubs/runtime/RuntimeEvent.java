// Stand-in for the transport runtime: an event with its metadata.
package runtime;

public interface RuntimeEvent {
    Builder toBuilder();

    interface Builder {
        Builder addMetadata(String key, String value);

        RuntimeEvent build();
    }
}
