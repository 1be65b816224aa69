/*
 * Tests the counter and nowGMT functions by issuing HSQLDB CALL statements against one in-memory
 * database, opened once for the whole class. Every test goes through call, which binds the
 * arguments and returns the first column of the first row. Counter values outlive each test, so
 * each test uses its own counter names to keep its expected numbers independent.
 */
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class counterTest {

    /**
     * Shared by all tests and opened in connect before any test runs.
     */
    private static Connection c;

    @BeforeClass
    public static void connect() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        c = DriverManager.getConnection("jdbc:hsqldb:mem:test", "sa", "");
    }

    private static Object call(String function, Object... args) throws SQLException {
        // The double quotes keep the dotted function name as one identifier. For example, two
        // arguments give CALL "counter.setCounter"(?, ?).
        PreparedStatement ps = c.prepareStatement("CALL \"" + function + "\"(" + (args.length == 2 ? "?, ?" : args.length == 1 ? "?" : "") + ")");
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getObject(1);
    }

    private static Object get(String name) throws SQLException {
        return call("counter.getCounter", name);
    }

    @Test
    public void getCounterStartsAtOneForEachName() throws SQLException {
        assertEquals(1L, get("get.a"));
        assertEquals(2L, get("get.a"));
        assertEquals(1L, get("get.b"));
        assertEquals(3L, get("get.a"));
    }

    @Test
    public void getCounterLosesNoCallFromTwoDatabasesAtOnce() throws Exception {
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            // Each thread uses its own database, race0 or race1, so the total below expects the
            // counter to be shared across databases.
            PreparedStatement ps = DriverManager.getConnection("jdbc:hsqldb:mem:race" + t, "sa", "").prepareStatement("CALL \"counter.getCounter\"('race')");
            threads[t] = new Thread(() -> {
                try {
                    for (int i = 0; i < 500000; i++) ps.execute();
                } catch (SQLException e) {}
            });
            threads[t].start();
        }
        for (Thread t : threads) t.join();
        // Two threads times 500000 calls, plus this call, gives 1000001.
        assertEquals(1000001L, get("race"));
    }

    @Test
    public void setCounterSetsTheLastValueGiven() throws SQLException {
        assertEquals(1L, call("counter.setCounter", "set", 10L));
        // After the counter is set to 10, the next get returns 11.
        assertEquals(11L, get("set"));
        assertEquals(2L, call("counter.setCounter", "set", 20L));
        assertEquals(21L, get("set"));
    }

    @Test
    public void setCounterSTakesZeroForNullOrNoNumber() throws SQLException {
        call("counter.setCounterS", "text", "41");
        assertEquals(42L, get("text"));
        // Null counts as zero, so the next get returns 1.
        call("counter.setCounterS", "text", null);
        assertEquals(1L, get("text"));
        call("counter.setCounterS", "text", "forty");
        assertEquals(1L, get("text"));
    }

    @Test
    public void nowGMTTakesOffTheWholeOffset() throws SQLException {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (String id : new String[] {"Asia/Tokyo", "Europe/Berlin", "Australia/Sydney"}) {
                TimeZone zone = TimeZone.getTimeZone(id);
                TimeZone.setDefault(zone);
                long now = System.currentTimeMillis();
                Timestamp gmt = (Timestamp) call("org.hsqldb.LibraryExtension.nowGMT");
                // The expected GMT is local now minus the zone's offset at that instant. The 60000
                // ms delta absorbs the time between the two reads.
                assertEquals(id, now - zone.getOffset(now), gmt.getTime(), 60000);
            }
        } finally {
            // The default zone is JVM-wide, so it is restored for the other tests.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void getCounterWrapsToOneAfterLongMaxValue() throws SQLException {
        call("counter.setCounter", "wrap", Long.MAX_VALUE - 1);
        assertEquals(Long.MAX_VALUE, get("wrap"));
        // After Long.MAX_VALUE the counter wraps to 1.
        assertEquals(1L, get("wrap"));
    }
}
