// Stand-in for the transport runtime: turns a payload into bytes.
package transport;

public interface PayloadTransformer {
    Object apply(Object o);
}
