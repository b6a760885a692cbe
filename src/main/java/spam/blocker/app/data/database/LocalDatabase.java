package spam.blocker.app.data.database;

import app.db.q_2;
import app.db.r_2;

import spam.blocker.app.presentation.App;

public abstract class LocalDatabase extends r_2 {
    private static LocalDatabase mInstance;

    /**
     * Synchronized so concurrent first calls build only one instance. App.context must already be
     * set, because the first call passes it to q_2.a.
     */
    public synchronized static LocalDatabase getInstance() {
        if (mInstance == null) {
            mInstance = q_2.a(App.context, LocalDatabase.class, "sblocker_local_database").b();
        }
        return mInstance;
    }

    private static final j1.b_2 MIGRATION_1_2 = new j1.b_2(1, 2) {
        @Override
        public final void a(m1.a_2 database) {
            database.t("ALTER TABLE users ADD COLUMN isParent INTEGER DEFAULT 0");
        }
    };

    public abstract PhoneDao getPhoneDao();
}
