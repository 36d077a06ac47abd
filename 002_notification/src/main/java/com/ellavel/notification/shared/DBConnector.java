package com.ellavel.notification.shared;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Hands out one shared connection per data source, held in static fields and reused until closed.
 */
public class DBConnector {

    static Connection conn = null;
    static Connection esrvConn = null;
    public static Connection getConnection() throws Exception {
        // A fresh connection comes from JNDI only when none exists or the last one was closed;
        // otherwise every caller gets the same object.
        if (conn==null || conn.isClosed()) {
            try {
                InitialContext ic = new InitialContext();
                DataSource ds = (DataSource) ic.lookup("jdbc/ESRVDS");
                conn = ds.getConnection();
            } catch (NamingException ne) {
                // Lookup and connection failures are rethrown unchanged.
                throw ne;
            } catch (SQLException se) {
                throw se;
            }
        }
        return conn;
    }

    public static Connection getEsrvConnection() throws Exception {
        // Same reuse rule for the "esrv" data source, kept apart from conn.
        if (esrvConn==null || esrvConn.isClosed()) {
            try {
                InitialContext ic = new InitialContext();
                DataSource ds = (DataSource) ic.lookup("esrv");
                esrvConn = ds.getConnection();
            } catch (NamingException ne) {
                throw ne;
            } catch (SQLException se) {
                throw se;
            }
        }
        return esrvConn;
    }

    /**
     * The field keeps the closed object, so the next getConnection call opens a new one via
     * isClosed.
     */
    public static void cleanResources() {
        try {
            if(conn != null){
                conn.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(conn != null){
                    conn.close();
                }
            }catch(SQLException e){
                e.printStackTrace();
            }
        }
    }

    public static void cleanEsrvResources() {
        try {
            if(esrvConn != null){
                esrvConn.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(esrvConn != null){
                    esrvConn.close();
                }
            }catch(SQLException e){
                e.printStackTrace();
            }
        }
    }

}
