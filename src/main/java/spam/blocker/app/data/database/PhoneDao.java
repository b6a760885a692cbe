package spam.blocker.app.data.database;

import androidx.lifecycle.LiveData;

import java.util.List;

import spam.blocker.app.data.database.entities.DbPhone;

import t5.a_2;
import t5.i_2;

/**
 * The abstract *Query methods do the work directly. Each wrapper passes a lambda to a_2.a, so the
 * query runs only when that lambda is invoked, not when the wrapper is called.
 */
public abstract class PhoneDao {
    public abstract void insertPhoneQuery(DbPhone phone);

    public a_2 insertPhone(DbPhone phone) {
        return a_2.a(() -> callInsertPhone(this, phone));
    }

    /**
     * Static helper so the lambda captures only the DAO and the entity.
     */
    public static void callInsertPhone(PhoneDao _object, DbPhone phone) {
        _object.insertPhoneQuery(phone);
    }

    public abstract LiveData<DbPhone> getPhone(String phoneNumber, int targetType);

    public abstract i_2<DbPhone> getPhoneSingle(String phoneNumber, int targetType);

    public abstract LiveData<List<DbPhone>> getAllByType(int type);

    public abstract void deleteDuplicatesQuery(String phoneNumber, int type);

    /**
     * The same number and target type are passed through unchanged to deleteDuplicatesQuery.
     */
    public a_2 deleteDuplicates(String number, int targetType) {
        return a_2.a(() -> callDeleteDuplicates(this, number, targetType));
    }

    public static void callDeleteDuplicates(PhoneDao _object, String phoneNumber, int targetType) {
        _object.deleteDuplicatesQuery(phoneNumber, targetType);
    }

    public abstract void deleteAllByTypeQuery(int type);

    public a_2 deleteAllByType(int type) {
        return a_2.a(
                () -> PhoneDao.this.deleteAllByTypeQuery(type)
        );
    }

    public abstract void deleteByIdQuery(int id);

    public a_2 deleteById(int id) {
        return a_2.a(
                () -> PhoneDao.this.deleteByIdQuery(id)
        );
    }
}
