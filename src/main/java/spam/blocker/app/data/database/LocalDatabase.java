package spam.blocker.app.data.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import spam.blocker.app.presentation.App;

public abstract class LocalDatabase extends RoomDatabase {
    private static LocalDatabase mInstance;

    /**
     * Synchronized so concurrent first calls build only one instance. App.appContext must already
     * be set, because the first call passes it to Room.databaseBuilder.
     */
    public synchronized static LocalDatabase getInstance() {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(App.appContext, LocalDatabase.class, "sblocker_local_database").build();
        }
        return mInstance;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE users ADD COLUMN isParent INTEGER DEFAULT 0");
        }
    };

    public abstract PhoneDao getPhoneDao();
}
