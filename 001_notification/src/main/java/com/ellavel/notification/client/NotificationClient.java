/*
 * Resolves a remote notification session and forwards list, count and update calls to it. The
 * constructor runs one database query that fills four fields: lookup name, provider URL, user and
 * password. Every later call reads them through getSESSION, which builds a fresh naming context
 * and repeats the lookup and narrow each time. The public methods only delegate, so a lookup
 * failure reaches their caller as IllegalStateException.
 */
package com.ellavel.notification.client;

import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.session.NotificationSession;
import com.ellavel.notification.shared.DBConnector;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class NotificationClient {
	
	/**
	 * Holds the whole id given to detectInfo, name and interface joined by '#'. getSESSION uses it
	 * both as the lookup name and as the source of the interface class.
	 */
	private  String jndiURL ;
    private  String serverInfo ;
    
    private  String userName ;
    private  String password ;
    
    public NotificationClient() {
    	// Any SQLException caught here comes from the cleanup in detectInfo's finally block, since
    	// the try inside detectInfo catches every other Exception; the client is still built,
    	// possibly with null fields.
    	try {
			detectInfo("Notification-Notification-NotificationSession#com.ellavel.notification.session.NotificationSession");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    // Looks up the server URL and admin credentials of the server hosting the given session
    private  void detectInfo(String sessionName) throws SQLException {
    	Statement stm = null;
    	StringBuilder detect_Info_QUERY  = new StringBuilder(" SELECT concat(concat(concat(IIOP_PROTOCOL,'://'), HOST_IP),concat(':',IIOP_PORT)) as SERVER_URL , "); 
    	detect_Info_QUERY.append("ADMIN_USER_NAME AS USER_NAME, ADMIN_PASSWORD AS PASSWORD from TECH_DPL_SERVER ");
    	detect_Info_QUERY.append(" where id in (select SERVERID from EJB_SESSIONS where ejb_sessions.ejb_session_id ='");
    	detect_Info_QUERY.append(sessionName+"' ) ");
    	ResultSet rst =null;
    	try {
			Connection conn = DBConnector.getEsrvConnection();
			stm = conn.createStatement();
			System.out.println(detect_Info_QUERY.toString());
			rst = stm.executeQuery(detect_Info_QUERY.toString()) ;
			// Only the first matching row is used; if none matches, all four fields stay null.
			if(rst.next()) {
				System.out.println(rst.getString(1)); 
				System.out.println(rst.getString(2)); 
				this.jndiURL = sessionName ; 
				this.serverInfo = rst.getString(1) ; 
				this.userName = rst.getString(2) ; 
				// Columns are read by position in select order: 1 URL, 2 user name, 3 password.
				this.password = rst.getString(3) ; 
			}
			stm.close();
			DBConnector.cleanEsrvResources();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (null != stm) {
				stm.close();
			}
			DBConnector.cleanEsrvResources();
			if (null != rst) {
				rst.close();
			}
		} 
        
    }
	
    /**
     * Builds a new InitialContext and repeats the lookup on every call. Throws
     * IllegalStateException, with the cause, if the lookup, class loading or narrowing throws.
     */
    private  NotificationSession getSESSION() {
      Object o = null;
      try {
    	  
        Context lkpContext = getInitialContext(serverInfo,userName,password);
        o = lkpContext.lookup(jndiURL);
          // the remote interface name follows the '#' in the JNDI name
          String ifaceString = jndiURL.split("#")[1];
          Class<?> iface = Class.forName(ifaceString);
          // narrow turns the looked-up stub into the named interface type so the cast below holds.
          o = PortableRemoteObject.narrow(o, iface);
         return (NotificationSession) o;
          } catch (Throwable e) {
         throw new IllegalStateException("Notification session lookup failed", e);
      }
     }
    
    private static Context getInitialContext(String serverInfo , String userName, String password)throws NamingException {
    	 Hashtable map = new Hashtable();
         // Hashtable rejects null values, so if detectInfo found no row these puts throw
         // NullPointerException, which getSESSION turns into IllegalStateException.
         map.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
         map.put(Context.PROVIDER_URL,serverInfo);
         map.put(Context.SECURITY_PRINCIPAL,userName);
         map.put(Context.SECURITY_CREDENTIALS,password);
         return new InitialContext(map);
    }
     
    /**
     * Like the two methods below, this performs a full context build and lookup before delegating,
     * because the session is never cached.
     */
    public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType,String status) {
		return getSESSION().getShowNotificationList(civilID, reqType, status);
    }
    
    public Integer getCountShowNotificationList(Long civilID, String reqType,String status) {
		return getSESSION().getCountShowNotificationList(civilID, reqType, status);
    }
    
    
    public void updateShowNotification(Long civilID, String reqType,String status) {
		getSESSION().updateShowNotification(civilID, reqType, status);
    }
    
	
}
