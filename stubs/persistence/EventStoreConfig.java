// Stand-in for the transport runtime: the event store's settings.
package persistence;

public interface EventStoreConfig {
    int getLoadBatchSize();
}
