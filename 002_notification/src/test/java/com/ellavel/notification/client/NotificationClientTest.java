/*
 * Checks NotificationClient end to end against an in-memory H2 database built from schema.sql.
 * Class setup binds one data source under both JNDI names the client uses. It also binds a
 * NotificationSessionBean under its mapped name and links that name to server row 1. REQUEST is
 * refilled before each test, so a test that clears flags can't affect another. Results are
 * compared as bracketed id strings.
 */
package com.ellavel.notification.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.session.NotificationSessionBean;
import com.ellavel.notification.shared.DBConnector;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs every job through NotificationClient, set up as the host would: an H2 database made from
 * schema.sql, bound with the bean in the JNDI stand-in, and the bean's server in the esrv tables.
 */
public class NotificationClientTest {

    private static final JdbcDataSource DATA_SOURCE = new JdbcDataSource();

    @BeforeClass
    public static void deploy() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each connection closes, so
        // the schema loaded below survives between tests.
        DATA_SOURCE.setURL("jdbc:h2:mem:notification;DB_CLOSE_DELAY=-1");
        try (Connection conn = DATA_SOURCE.getConnection()) {
            RunScript.execute(conn, new InputStreamReader(
                    NotificationClientTest.class.getResourceAsStream("/schema.sql")));
        }
        InitialContext context = new InitialContext();
        context.bind("jdbc/ESRVDS", DATA_SOURCE);
        context.bind("esrv", DATA_SOURCE);
        Class<?> bean = NotificationSessionBean.class;
        // The name is the mapped name, a hash sign and the first remote interface's class name;
        // the same string goes into EJB_SESSIONS, pointing at server id 1.
        String name = bean.getAnnotation(Stateless.class).mappedName() + "#"
                + bean.getAnnotation(Remote.class).value()[0].getName();
        context.bind(name, new NotificationSessionBean());
        sql("INSERT INTO TECH_DPL_SERVER VALUES (1, 't3', 'localhost', 7001, 'admin', 'secret')",
                "INSERT INTO EJB_SESSIONS VALUES ('" + name + "', 1)");
    }

    @Before
    public void rows() throws Exception {
        // Civil id 100 owns rows 1 to 4, row 4 has SHOW_NOTIFICATION 0, and row 5 belongs to civil
        // id 200; every expectation below rests on this layout.
        String insert = "INSERT INTO REQUEST (ID, REQUEST_TYPE, REQUEST_DATE, STATUS, TRANSACTION_DATE,"
                + " REQUEST_NO, CIVIL_ID, SHOW_NOTIFICATION, REQ_TITLE) VALUES ";
        sql("DELETE FROM REQUEST",
                insert + "(1, 10, DATE '2026-01-01', 1, DATE '2026-01-11', 1001, 100, 1, 'one')",
                insert + "(2, 20, DATE '2026-01-02', 2, DATE '2026-01-12', 1002, 100, 1, 'two')",
                insert + "(3, 30, DATE '2026-01-03', 1, DATE '2026-01-13', 1003, 100, 1, 'three')",
                insert + "(4, 10, DATE '2026-01-04', 2, DATE '2026-01-14', 1004, 100, 0, 'four')",
                insert + "(5, 10, DATE '2026-01-05', 1, DATE '2026-01-15', 1005, 200, 1, 'five')");
    }

    @Test
    public void listGivesTheShownRequestsOfTheCivilIdAndTypes() {
        // Types 10 and 20 match rows 1, 2 and 4, but row 4 is not shown, leaving ids 2 then 1 in
        // descending order.
        assertEquals("[2, 1]", ids(new NotificationClient().getShowNotificationList(100L, "'10', '20'", null)));
    }

    @Test
    public void countGivesTheNumberOfThoseRequests() {
        assertEquals(Integer.valueOf(2), new NotificationClient().getCountShowNotificationList(100L, "'10', '20'", null));
    }

    @Test
    public void updateClearsTheirShowNotification() {
        new NotificationClient().updateShowNotification(100L, "'10', '20'", null);
        assertEquals(Integer.valueOf(0), new NotificationClient().getCountShowNotificationList(100L, "'10', '20'", null));
    }

    @Test
    public void statusFilterKeepsOnlyTheGivenStatuses() {
        NotificationClient client = new NotificationClient();
        // Filters work with or without quotes: status '1' keeps shown rows 1 and 3, and statuses 1
        // or 3 likewise count 2.
        assertEquals("[3, 1]", ids(client.getShowNotificationList(100L, "10,20,30", "'1'")));
        assertEquals(Integer.valueOf(2), client.getCountShowNotificationList(100L, "10,20,30", "1, 3"));
    }

    @Test
    public void showNotificationCountsOnlyWhenTypesAreGiven() {
        NotificationClient client = new NotificationClient();
        // With no types the show flag is ignored, so status 2 gives rows 4 and 2 and the count
        // covers all four rows of civil id 100; with type 10, row 4 drops out again and row 5
        // stays out by civil id.
        assertEquals("[4, 2]", ids(client.getShowNotificationList(100L, null, "2")));
        assertEquals(Integer.valueOf(4), client.getCountShowNotificationList(100L, null, null));
        assertEquals("[1]", ids(client.getShowNotificationList(100L, "10", null)));
    }

    @Test
    public void rowsComeInIdDescOrderWithTheirColumnsMapped() {
        List<NotificationDTO> list = new NotificationClient().getShowNotificationList(100L, null, null);
        assertEquals("[4, 3, 2, 1]", ids(list));
        NotificationDTO dto = list.get(0);
        assertEquals(Long.valueOf(1004), dto.getRequestNo());
        assertEquals(Long.valueOf(10), dto.getRequestType());
        assertEquals(Integer.valueOf(2), dto.getStatus());
        assertEquals(Date.valueOf("2026-01-04"), dto.getRequestDate());
        assertEquals(Date.valueOf("2026-01-14"), dto.getTransactionDate());
        assertEquals("four", dto.getReqTitle());
    }

    @Test
    public void nullCivilIdGivesNothingAndChangesNoRow() throws Exception {
        NotificationClient client = new NotificationClient();
        assertTrue(client.getShowNotificationList(null, null, null).isEmpty());
        assertEquals(Integer.valueOf(0), client.getCountShowNotificationList(null, null, null));
        client.updateShowNotification(null, null, null);
        // Row 4 was already 0, so this is the table exactly as setup left it.
        assertEquals("[1, 2, 3, 5]", shown());
    }

    @Test
    public void clearTouchesOnlyTheGivenCivilIdAndTypes() throws Exception {
        new NotificationClient().updateShowNotification(100L, "10", null);
        // Only row 1 is cleared: row 4 was already 0 and row 5 has type 10 but civil id 200.
        assertEquals("[2, 3, 5]", shown());
    }

    @Test
    public void jobsFailWhenTheDatabaseIsMissing() throws Exception {
        NotificationClient client = new NotificationClient();
        // Without the database name every job ends in an EJBException; the finally block rebinds
        // it so later tests still find it.
        new InitialContext().unbind("jdbc/ESRVDS");
        try {
            assertThrows(EJBException.class, () -> client.getShowNotificationList(100L, "10", null));
            assertThrows(EJBException.class, () -> client.getCountShowNotificationList(100L, "10", null));
            assertThrows(EJBException.class, () -> client.updateShowNotification(100L, "10", null));
        } finally {
            new InitialContext().bind("jdbc/ESRVDS", DATA_SOURCE);
        }
    }

    @Test
    public void jobsFailWhenTheServerIsMissing() throws Exception {
        // Without the server name the failure is an IllegalStateException instead.
        new InitialContext().unbind("esrv");
        try {
            assertThrows(IllegalStateException.class, () -> new NotificationClient().getCountShowNotificationList(100L, null, null));
        } finally {
            new InitialContext().bind("esrv", DATA_SOURCE);
        }
    }

    @Test
    public void aJobLeavesTheConnectionOfAnotherThreadOpen() throws Exception {
        Connection conn = DBConnector.getConnection();
        // This thread holds a DBConnector connection while the job runs on its own thread; the
        // test expects that connection to stay open and the job's update to land.
        Thread job = new Thread(() -> new NotificationClient().updateShowNotification(100L, "10", null));
        job.start();
        job.join();
        assertFalse(conn.isClosed());
        assertEquals("[2, 3, 5]", shown());
        DBConnector.cleanResources();
    }

    /**
     * Ids in the order the client returned them, printed as [a, b].
     */
    private static String ids(List<NotificationDTO> list) {
        List<Long> ids = new ArrayList<>();
        for (NotificationDTO dto : list) {
            ids.add(dto.getId());
        }
        return ids.toString();
    }

    /**
     * Reads flagged ids straight from the table in ascending order, bypassing the client, to see
     * what updates really wrote.
     */
    private static String shown() throws Exception {
        List<Long> ids = new ArrayList<>();
        try (Connection conn = DATA_SOURCE.getConnection(); Statement stm = conn.createStatement();
                ResultSet rst = stm.executeQuery("SELECT ID FROM REQUEST WHERE SHOW_NOTIFICATION = 1 ORDER BY ID")) {
            while (rst.next()) {
                ids.add(rst.getLong(1));
            }
        }
        return ids.toString();
    }

    /**
     * Runs the statements in order on one connection, each committing on its own under JDBC's
     * default auto-commit.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection conn = DATA_SOURCE.getConnection(); Statement stm = conn.createStatement()) {
            for (String statement : statements) {
                stm.executeUpdate(statement);
            }
        }
    }
}
