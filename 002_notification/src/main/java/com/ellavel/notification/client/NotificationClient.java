package com.ellavel.notification.client;

import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.session.NotificationSession;
import com.ellavel.notification.shared.DBConnector;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This Class Is An EJB Client For Notification. 
 * We Should Call Method &quot;getSESSION()&quot; to Get Notification Remote Object 
 * Server Info Is Read From Esrv DB
 *
 */
public class NotificationClient {

	private String jndiURL;
	private String serverInfo;
	private String userName;
	private String password;

	/**
	 * Default Constructor .
	 * call detectInfo &quot;NotificationSession&quot;
	 */
	public NotificationClient() {
		// Construction never fails. If no EJB_SESSIONS row matches, every field stays null.
		// Hashtable rejects null values, so getSESSION then throws.
		try {
			// This string is both the EJB_SESSIONS key used to find the server and the full JNDI
			// lookup name. The text after '#' must be a loadable class name, because getSESSION
			// narrows the remote object to it.
			detectInfo("Notification-Notification-NotificationSession#com.ellavel.notification.session.NotificationSession"); //$NON-NLS-1$
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * call detectInfo :- &quot;Notification-Notification-NotificationSession&quot;
	 * @param sessionName
	 * @throws SQLException
	 */
	private void detectInfo(String sessionName) throws SQLException {
		PreparedStatement stm = null;
		StringBuilder detect_Info_QUERY = new StringBuilder( 
				" SELECT concat(concat(concat(IIOP_PROTOCOL,'://'), HOST_IP),concat(':',IIOP_PORT)) as SERVER_URL , "); //$NON-NLS-1$
		detect_Info_QUERY
				.append("ADMIN_USER_NAME AS USER_NAME, ADMIN_PASSWORD AS PASSWORD from TECH_DPL_SERVER "); //$NON-NLS-1$
		detect_Info_QUERY
				.append(" where id in (select SERVERID from EJB_SESSIONS where ejb_sessions.ejb_session_id = ? ) "); //$NON-NLS-1$
		ResultSet rst = null;
		Connection conn = null;
		try {
			conn = DBConnector.getEsrvConnection();
			stm = conn.prepareStatement(detect_Info_QUERY.toString());
			stm.setString(1, sessionName);
			System.out.println(detect_Info_QUERY.toString());
			rst = stm.executeQuery();
			// Only the first row is used. If several servers match, the database's row order
			// decides which one wins.
			if (rst.next()) {
				System.out.println(rst.getString(1));
				System.out.println(rst.getString(2));
				this.jndiURL = sessionName;
				this.serverInfo = rst.getString(1);
				this.userName = rst.getString(2);
				this.password = rst.getString(3);
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (Exception e) {
			}
			try {
				if (rst != null) {
					rst.close();
				}
			} catch (Exception e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
				// This sits in the same try as conn.close(), so a failing close skips it.
				DBConnector.cleanEsrvResources();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Return Notification Remote Object 
	 * @return NotificationSession
	 */
	private NotificationSession getSESSION() {
		Context lkpContext = null;
		Object o;
		try {
			lkpContext = getInitialContext(serverInfo,userName,password);
			o = lkpContext.lookup(this.jndiURL);
			// A name without '#' throws ArrayIndexOutOfBoundsException here, which is caught and
			// rethrown.
			String ifaceString =this.jndiURL.split("#")[1]; //$NON-NLS-1$
			Class<?> iface = Class.forName(ifaceString);
			o = PortableRemoteObject.narrow(o, iface);
			return (NotificationSession) o;
		} catch (Throwable e) {
			throw new IllegalStateException("Notification session lookup failed", e); //$NON-NLS-1$
		}

	}
	/**
	 * 	Retrieves Context Object Which Will be used to Lookup Remote Object(s).    
	 * @param host
	 * @param username
	 * @param password
	 * @return Context
	 * @throws NamingException
	 */
	private static Context getInitialContext(String host,
			String username, String password) throws NamingException {
		Hashtable map = new Hashtable();
		map.put(Context.INITIAL_CONTEXT_FACTORY,
				"weblogic.jndi.WLInitialContextFactory"); //$NON-NLS-1$
		map.put(Context.PROVIDER_URL, host);
		map.put(Context.SECURITY_PRINCIPAL, username);
		map.put(Context.SECURITY_CREDENTIALS, password);
		
		
		Context context = new InitialContext(map);
		return context;
	}

	/**
	 * @param civilID
	 * @param reqType
	 * @param status
	 * @return List<NotificationDTO>
	 */
	public List<NotificationDTO> getShowNotificationList(Long civilID,
			String reqType, String status){
		return this.getSESSION().getShowNotificationList(civilID, reqType,
				status);
	}
	/**
	 * @param civilID
	 * @param reqType
	 * @param status
	 * @return  count of &quot;getShowNotificationList&quot;
	 */
	public Integer getCountShowNotificationList(Long civilID,
			String reqType, String status) {
		return this.getSESSION().getCountShowNotificationList(civilID,reqType,status);
	}
	/**
	 * @param civilID
	 * @param reqType
	 * @param status
	 */
	public void updateShowNotification(Long civilID,
				String reqType, String status){
			 this.getSESSION().updateShowNotification(civilID, reqType, status);
		}


}
