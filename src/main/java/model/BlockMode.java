package model;

import java.util.HashMap;
import java.util.Map;

/**
 * How incoming spam calls are handled. ACTIVE (value 2) is the default.
 */
public enum BlockMode {
    SILENT(1),
    ACTIVE(2);

    public static final Map<Integer, BlockMode> byValue = new HashMap<>();

    static {
        for (BlockMode mode : values()) {
            byValue.put(mode.value, mode);
        }
    }

    public final int value;

    BlockMode(int value) {
        this.value = value;
    }
}
