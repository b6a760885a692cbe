package spam.blocker.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.repository.PhoneRepository;
import server.LookupServer;
import spam.blocker.app.data.database.LocalDatabase;

/**
 * Shared set-up for the tests: the replacement lookup server on localhost (api.base.url points at
 * it before the app's Api is first built), fresh singletons per test, and a wait that runs the
 * main looper while background work finishes.
 */
public final class TestSupport {
    public static final LookupServer SERVER;

    static {
        try {
            SERVER = LookupServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("api.base.url", SERVER.url());
    }

    private TestSupport() {
    }

    /** Drops the database and repository kept from an earlier test's application. */
    public static void reset() throws Exception {
        Field database = LocalDatabase.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        PhoneRepository.instance = null;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
