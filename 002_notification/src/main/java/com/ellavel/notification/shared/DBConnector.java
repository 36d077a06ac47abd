package com.ellavel.notification.shared;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out one connection per data source and thread, held in static thread-local fields and
 * reused until closed, so concurrent bean calls never share or close each other's connection.
 */
public class DBConnector {

    static final ThreadLocal<Connection> conn = new ThreadLocal<>();
    static final ThreadLocal<Connection> esrvConn = new ThreadLocal<>();
    public static Connection getConnection() throws Exception {
        // A fresh connection comes from JNDI only when none exists or the last one was closed;
        // otherwise every caller on the same thread gets the same object.
        if (conn.get()==null || conn.get().isClosed()) {
            try {
                InitialContext ic = new InitialContext();
                DataSource ds = (DataSource) ic.lookup("jdbc/ESRVDS");
                conn.set(ds.getConnection());
            } catch (NamingException ne) {
                // Lookup and connection failures are rethrown unchanged.
                throw ne;
            } catch (SQLException se) {
                throw se;
            }
        }
        return conn.get();
    }

    public static Connection getEsrvConnection() throws Exception {
        // Same reuse rule for the "esrv" data source, kept apart from conn.
        if (esrvConn.get()==null || esrvConn.get().isClosed()) {
            try {
                InitialContext ic = new InitialContext();
                DataSource ds = (DataSource) ic.lookup("esrv");
                esrvConn.set(ds.getConnection());
            } catch (NamingException ne) {
                throw ne;
            } catch (SQLException se) {
                throw se;
            }
        }
        return esrvConn.get();
    }

    /**
     * The thread's field keeps the closed object, so its next getConnection call opens a new one
     * via isClosed.
     */
    public static void cleanResources() {
        try {
            if(conn.get() != null){
                conn.get().close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(conn.get() != null){
                    conn.get().close();
                }
            }catch(SQLException e){
                e.printStackTrace();
            }
        }
    }

    public static void cleanEsrvResources() {
        try {
            if(esrvConn.get() != null){
                esrvConn.get().close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(esrvConn.get() != null){
                    esrvConn.get().close();
                }
            }catch(SQLException e){
                e.printStackTrace();
            }
        }
    }

}
