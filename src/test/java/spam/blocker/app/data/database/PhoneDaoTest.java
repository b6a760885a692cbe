/*
 * Drives PhoneDao on a freshly built LocalDatabase. Writes and single reads run on the io
 * scheduler and block until done. LiveData lists are observed forever so Room keeps refreshing
 * them, and expect idles the main looper until a list shows exactly the given numbers in order.
 * The one test inserts a number under several target types, then deletes by type, by id and as
 * duplicates, checking that each list changes only for its own rows.
 */
package spam.blocker.app.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.database.entities.DbPhone;

/** The phones table on a real Room database: target types kept apart, lists that follow changes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDaoTest {
    private PhoneDao mDao;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // reset runs first so getInstance builds a new database instead of one left by an earlier
        // test.
        mDao = LocalDatabase.getInstance().getPhoneDao();
    }

    private static DbPhone row(String number, int type, long time) {
        DbPhone phone = new DbPhone();
        phone.phoneNumber = number;
        phone.targetType = type;
        // spamType is fixed; only number, target type and creation time vary between rows.
        phone.spamType = 1;
        phone.createTime = time;
        return phone;
    }

    private static void run(Completable completable) {
        // blockingAwait holds the test until each write on io has finished, so later reads see it.
        completable.subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Numbers of the list, once it reads as expected. */
    private static List<String> numbers(LiveData<List<DbPhone>> live) {
        List<String> numbers = new ArrayList<>();
        // Called only after expect has seen a non-null value.
        for (DbPhone phone : live.getValue()) {
            numbers.add(phone.phoneNumber);
        }
        return numbers;
    }

    private static void expect(LiveData<List<DbPhone>> live, String... expected) {
        TestSupport.waitFor(() -> live.getValue() != null && numbers(live).equals(List.of(expected)));
    }

    @Test
    public void typesStayApartListsFollowInsertsAndDeletesHitOnlyTheirRows() {
        List<LiveData<List<DbPhone>>> lists = new ArrayList<>();
        for (int type = 0; type <= 3; type++) {
            lists.add(mDao.getAllByType(type));
            // LiveData only refreshes while it has an active observer, and the empty observer
            // keeps each list active.
            lists.get(type).observeForever(value -> { });
            // Each list starts empty.
            expect(lists.get(type));
        }
        LiveData<DbPhone> one = mDao.getPhone("100", 3);
        one.observeForever(value -> { });

        run(mDao.insertPhone(row("100", 1, 1000)));
        run(mDao.insertPhone(row("100", 2, 2000)));
        run(mDao.insertPhone(row("100", 3, 3000)));
        run(mDao.insertPhone(row("200", 1, 5000)));
        run(mDao.insertPhone(row("300", 1, 4000)));
        // Type 1 lists 200 (5000), 300 (4000), 100 (1000): newest createTime first.
        expect(lists.get(1), "200", "300", "100");
        expect(lists.get(2), "100");
        expect(lists.get(3), "100");
        // Type 0 gets none of the rows.
        expect(lists.get(0));
        TestSupport.waitFor(() -> one.getValue() != null);
        assertEquals(3, (int) one.getValue().targetType);

        // The row with number 100 and target type 2 is found; createTime 2000 shows it is the one
        // inserted as type 2.
        DbPhone incoming = mDao.getPhoneSingle("100", 2).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2000L, (long) incoming.createTime);
        // No type 2 row exists for 200, so the Single fails with NoSuchElementException;
        // materialize turns the failure into a value instead of letting blockingGet throw.
        assertTrue(mDao.getPhoneSingle("200", 2).subscribeOn(Schedulers.io()).materialize().blockingGet()
                .getError() instanceof NoSuchElementException);

        // Deleting type 1 removes 200, 300 and the type 1 row for 100, leaving 100 under types 2
        // and 3.
        run(mDao.deleteAllByType(1));
        expect(lists.get(1));
        expect(lists.get(2), "100");
        expect(lists.get(3), "100");

        // incoming.id matches only the type 2 row, so the type 3 list is untouched.
        run(mDao.deleteById(incoming.id));
        expect(lists.get(2));
        expect(lists.get(3), "100");

        run(mDao.insertPhone(row("400", 3, 6000)));
        // With a second type 3 row present, deleteDuplicates for 100 and type 3 leaves only 400 in
        // that list.
        run(mDao.deleteDuplicates("100", 3));
        expect(lists.get(3), "400");
        // Wrapped in a Completable so clearing runs on io like the other writes; every list then
        // empties.
        run(Completable.fromAction(LocalDatabase.getInstance()::clearAllTables));
        expect(lists.get(3));
    }
}
