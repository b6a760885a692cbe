/*
 * Captures a generic type as a runtime Type, taken either from the type argument of an anonymous
 * subclass or from a Type passed in. Both constructors canonicalize it, derive its raw class and
 * cache its hash, so equals, hashCode and toString all work on the canonical form.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Type type;

    public final Class<? super T> rawType;

    public final int hashCode;

    /**
     * Reads the type argument from the generic superclass; throws if there is none.
     */
    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // With no type argument, as with new TypeToken() or a raw subclass, the superclass is a
        // plain Class with nothing to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first argument is read, e.g. List<String> from new TypeToken<List<String>>(){}.
        this.type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    /**
     * Constructs a type literal manually.
     */
    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the canonical types structurally, so two tokens built in different ways for the
        // same type are equal.
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
