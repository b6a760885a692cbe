package model;

import java.util.Arrays;
import java.util.List;

/**
 * The list a stored number belongs to. ALL is indexed by value.
 */
public enum TargetType {
    UNDEFINED(0),
    SEARCH_HISTORY(1),
    INCOMING_CALL(2),
    BLOCKLIST(3);

    public static final List<TargetType> ALL = Arrays.asList(values());

    public final int value;

    TargetType(int value) {
        this.value = value;
    }
}
