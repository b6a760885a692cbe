/*
 * Checks that TypeToken captures a generic type from an anonymous subclass or takes one directly.
 * It also checks that equality and hash code compare the canonical type, not the object that
 * represents it.
 */
package app.reflect;

import static org.junit.Assert.*;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TypeTokenTest {
    @Test
    public void capturesFromSubclassAndFromTypeAndComparesCanonicalTypes() {
        TypeToken<List<String>> sub = new TypeToken<List<String>>() {};
        assertEquals(List.class, sub.rawType);
        assertEquals("java.util.List<java.lang.String>", sub.toString());

        // Gson's own ParameterizedType implementation: equal after canonicalizing
        Type gsonType = com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class).getType();
        TypeToken<Object> fromType = new TypeToken<>(gsonType);
        assertEquals(sub, fromType);
        assertEquals(sub.hashCode(), fromType.hashCode());

        // A raw List and a different parameterized type are both unequal to List<String>.
        assertNotEquals(sub, new TypeToken<Object>(List.class));
        assertNotEquals(sub, new TypeToken<Map<String, String>>() {});
    }

    @Test
    public void noArgumentFormWithoutTypeParameterFails() {
        try {
            // Built directly rather than as a subclass, the token has no type argument to read, so
            // the constructor throws.
            new TypeToken<String>();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }
}
