/*
 * Holds the fields of one phone record. Equality and hashing use only phoneNumber, so records for
 * the same number count as duplicates in sets and maps.
 */
package spam.blocker.app.data.database.entities;

public class DbPhone {
    public String phoneNumber;

    public Integer spamType;

    public Integer reviewCount;

    public Boolean isInBlocklist;

    public String category;

    public Integer targetType;

    public Long createTime;

    public Integer id;

    @Override
    public boolean equals(Object obj) {
        return phoneNumber.equals(((DbPhone) obj).phoneNumber);
    }

    @Override
    public int hashCode() {
        return phoneNumber.hashCode();
    }

}
