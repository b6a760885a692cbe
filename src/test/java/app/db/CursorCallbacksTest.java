/*
 * Checks the database callbacks against MatrixCursor rows and hand-written SqlDatabase and
 * SqlProgram objects. TaskAction compiles and binds a statement before mapping it, and the
 * MappingFunction constants merge blob rows and turn timeouts into GuardException. CallbackHandler
 * collects metadata rows per event id, and the QueryFunction and CursorFunction constants read or
 * test cursor rows.
 */
package app.db;

import static org.junit.Assert.*;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import persistence.SqlEventStore;
import sqlite.SqlDatabase;
import sqlite.SqlProgram;
import synchronization.GuardException;

@RunWith(RobolectricTestRunner.class)
public class CursorCallbacksTest {
    /**
     * Builds a cursor positioned before its first row, with one row per given array.
     */
    private static MatrixCursor cursor(String[] columns, Object[]... rows) {
        MatrixCursor c = new MatrixCursor(columns);
        for (Object[] row : rows) c.addRow(row);
        return c;
    }

    @Test
    public void taskActionBindsArgumentsByTypeAndMapsTheStatement() {
        List<String> log = new ArrayList<>();
        // Records each bind as index, type and value, so the test can read back the binding order.
        SqlProgram program = new SqlProgram() {
            public void bindNull(int i) { log.add(i + " null"); }
            public void bindLong(int i, long v) { log.add(i + " long " + v); }
            public void bindDouble(int i, double v) { log.add(i + " double " + v); }
            public void bindString(int i, String v) { log.add(i + " string " + v); }
            public void bindBlob(int i, byte[] v) { log.add(i + " blob " + v.length); }
        };
        SqlDatabase db = new SqlDatabase() {
            public void close() { }
            public SqlProgram compileStatement(String sql) { log.add(sql); return program; }
        };
        TransactionDatabase.QueryArgs args = new TransactionDatabase.QueryArgs();
        args.sql = "UPDATE events SET a = ?, b = ?, c = ?, d = ?, e = ? WHERE f = ?";
        args.bindArgs = new ArrayList<>(Arrays.asList(null, 5L, 1.5, "s", new byte[2], 7));
        // The mapper receives the compiled statement and gives "mapped" only when handed the very
        // program the database compiled, which proves the statement is passed through.
        Object result = new TaskAction(args, (function.Mapper) s -> s == program ? "mapped" : null, 0).apply(db);
        assertEquals("mapped", result);
        // the Integer at position 6 is left unbound
        assertEquals(List.of(args.sql, "1 null", "2 long 5", "3 double 1.5", "4 string s", "5 blob 2"), log);
    }

    @Test
    public void mappingFunctionConcatenatesBlobsAndWrapsTimeouts() {
        MatrixCursor blobs = cursor(new String[] {"b"}, new Object[] {new byte[] {1, 2, 3}},
                new Object[] {new byte[] {4, 5}});
        // Rows are joined in cursor order, so 3 bytes then 2 give the 5-byte array; a cursor with
        // no rows gives an empty array, not null.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, (byte[]) MappingFunction.CURSOR_BLOB_CONCAT.apply(blobs));
        assertEquals(0, ((byte[]) MappingFunction.CURSOR_BLOB_CONCAT.apply(cursor(new String[] {"b"}))).length);

        Exception cause = new Exception("cause");
        // Both handlers throw rather than return, each with its own message and with the given
        // exception kept as the cause.
        GuardException lock = assertThrows(GuardException.class, () -> MappingFunction.LOCK_TIMEOUT_HANDLER.apply(cause));
        assertEquals("Timed out while trying to acquire the lock.", lock.getMessage());
        GuardException open = assertThrows(GuardException.class, () -> MappingFunction.OPEN_TIMEOUT_HANDLER.apply(cause));
        assertEquals("Timed out while trying to open db.", open.getMessage());
        assertSame(cause, lock.getCause());
        assertSame(cause, open.getCause());
    }

    @Test
    public void callbackHandlerGroupsMetadataByEventId() {
        MatrixCursor rows = cursor(new String[] {"event_id", "name", "value"},
                new Object[] {1L, "a", "x"}, new Object[] {2L, "b", "y"}, new Object[] {1L, "c", "z"});
        Map<Long, Set<SqlEventStore.Metadata>> map = new HashMap<>();
        // Rows with event_id 1 and 2 give two keys, and the set for key 1 holds both of its rows;
        // tryWithCursor closes the cursor after the handler has read it.
        SqlEventStore.tryWithCursor(rows, new CallbackHandler(map, 6));
        assertEquals(2, map.size());
        assertEquals(2, map.get(1L).size());
        SqlEventStore.Metadata b = map.get(2L).iterator().next();
        assertEquals("b", b.key);
        assertEquals("y", b.value);
        assertTrue(rows.isClosed());
    }

    @Test
    public void cursorAndQueryFunctionsCheckRows() {
        String[] n = {"n"};
        // first-row long: 0L when there is no row (QueryFunction), null (CursorFunction)
        MatrixCursor one = cursor(n, new Object[] {42L}, new Object[] {43L});
        // EVENT_PAYLOAD_MAPPER reads column 0 of the first row, so it gives 42, and 0L for a
        // cursor without rows.
        assertEquals(42L, QueryFunction.EVENT_PAYLOAD_MAPPER.apply(one));
        assertEquals(0L, QueryFunction.EVENT_PAYLOAD_MAPPER.apply(cursor(n)));
        // ROW_ID_MAPPER steps forward from where the cursor stands. The first read left it on row
        // 0, so it gives 43, then null once the rows run out.
        assertEquals(43L, CursorFunction.ROW_ID_MAPPER.apply(one));
        assertNull(CursorFunction.ROW_ID_MAPPER.apply(one));

        // HAS_ROWS_CHECK counts without moving; MOVE_NEXT_CHECK advances one row
        one.moveToPosition(-1);
        assertEquals(true, CursorFunction.HAS_ROWS_CHECK.apply(one));
        assertEquals(-1, one.getPosition());
        assertEquals(false, CursorFunction.HAS_ROWS_CHECK.apply(cursor(n)));
        // The two-row cursor at position -1 advances twice, then reports false past the end.
        assertEquals(true, CursorFunction.MOVE_NEXT_CHECK.apply(one));
        assertEquals(true, CursorFunction.MOVE_NEXT_CHECK.apply(one));
        assertEquals(false, CursorFunction.MOVE_NEXT_CHECK.apply(one));
    }
}
