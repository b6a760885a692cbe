// Stand-in for the transport runtime: a one-argument function.
package function;

public interface Mapper {
    Object apply(Object o);
}
