/*
 * Declares data access for stored DbPhone rows, which are looked up by phone number and target
 * type or listed by type. Reads come back as LiveData or Single straight from abstract methods.
 * Each write pairs an abstract query method with a Completable wrapper around it.
 */
package spam.blocker.app.data.database;

import androidx.lifecycle.LiveData;

import java.util.List;

import spam.blocker.app.data.database.entities.DbPhone;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * The abstract *Query methods do the work directly. Each wrapper passes a lambda to
 * Completable.fromAction, so the query runs only when that lambda is invoked, not when the
 * wrapper is called.
 */
public abstract class PhoneDao {
    public abstract void insertPhoneQuery(DbPhone phone);

    public Completable insertPhone(DbPhone phone) {
        return Completable.fromAction(() -> callInsertPhone(this, phone));
    }

    /**
     * Static helper used by the insertPhone lambda; it only forwards to insertPhoneQuery on the
     * given instance.
     */
    public static void callInsertPhone(PhoneDao _object, DbPhone phone) {
        _object.insertPhoneQuery(phone);
    }

    public abstract LiveData<DbPhone> getPhone(String phoneNumber, int targetType);

    public abstract Single<DbPhone> getPhoneSingle(String phoneNumber, int targetType);

    public abstract LiveData<List<DbPhone>> getAllByType(int type);

    public abstract void deleteDuplicatesQuery(String phoneNumber, int type);

    /**
     * The wrapper's number and targetType go unchanged to deleteDuplicatesQuery as phoneNumber and
     * type.
     */
    public Completable deleteDuplicates(String number, int targetType) {
        return Completable.fromAction(() -> callDeleteDuplicates(this, number, targetType));
    }

    public static void callDeleteDuplicates(PhoneDao _object, String phoneNumber, int targetType) {
        _object.deleteDuplicatesQuery(phoneNumber, targetType);
    }

    public abstract void deleteAllByTypeQuery(int type);

    public Completable deleteAllByType(int type) {
        // Unlike insertPhone and deleteDuplicates, this lambda calls the query method directly
        // without a static helper, with the same effect.
        return Completable.fromAction(
                () -> PhoneDao.this.deleteAllByTypeQuery(type)
        );
    }

    public abstract void deleteByIdQuery(int id);

    public Completable deleteById(int id) {
        return Completable.fromAction(
                () -> PhoneDao.this.deleteByIdQuery(id)
        );
    }
}
