package model;

/**
 * As a target spam type, NEGATIVE blocks negative numbers only and NEUTRAL blocks both negative
 * and neutral ones. id is the value sent in reports.
 */
public enum SpamType {
    UNDEFINED(0),
    NEGATIVE(1),
    POSITIVE(2),
    NEUTRAL(3);

    public final int value;
    public final int id;

    SpamType(int value) {
        this.value = value;
        this.id = value;
    }

    /**
     * Unknown values give UNDEFINED.
     */
    public static SpamType fromValue(int value) {
        for (SpamType type : values()) {
            if (type.value == value) return type;
        }
        return UNDEFINED;
    }
}
