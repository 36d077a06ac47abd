/*
 * Reads and updates rows of the REQUEST table for one civil ID, optionally filtered by request
 * types and statuses that are passed as comma-separated lists. Each public method builds its SQL
 * in a StringBuilder, turning each list into one placeholder per item through appendPlaceholders,
 * whose params list is then bound by position after prepareStatement. The list and count methods
 * build the same WHERE clause, so a change to one must be mirrored in the other to keep counts
 * matching. Any failure is rethrown as SQLException wrapping the cause, and the statement and
 * connection are closed in finally.
 */
package com.ellavel.notification.dao;

import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.shared.DBConnector;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class Contains The DB Queries Like :- 
 * 1:- "select" 2:- "count" 3:- "Update" on REQUEST
 * 
 */
public class NotificationDAO {

	/**
	 * Splits a comma-separated list into one JDBC placeholder per item and records each item's
	 * value in params in the same order. Each item is trimmed and loses one pair of enclosing
	 * single quotes, so quoted SQL-style lists still bind plain values: "'5', '7',9" appends
	 * "?,?,?" and adds 5, 7 and 9 as strings. A comma inside a quoted item still splits it.
	 */
	private static void appendPlaceholders(StringBuilder sql, List<String> params, String values) {
		String[] tokens = values.split(","); //$NON-NLS-1$
		for (int i = 0; i < tokens.length; i++) {
			String value = tokens[i].trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
				value = value.substring(1, value.length() - 1);
			}
			if (i > 0) {
				sql.append(',');
			}
			sql.append('?');
			params.add(value);
		}
	}

	/**
	 * Search request By :- "CIVIL_ID" and "SHOW_NOTIFICATION" from REQUEST
	 * @param civilID
	 * @param reqType
	 * @param status
	 * @return List<NotificationDTO>
	 * @throws SQLException
	 */
	public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType, String status) throws SQLException {
		// When civilID is null, the list stays empty and is returned as is.
		List <NotificationDTO> list = new ArrayList<>();
		if(civilID != null){
			PreparedStatement stm = null;
			List<String> params = new ArrayList<>();
			StringBuilder stringBuilder = new StringBuilder();
			
			// SHOW_NOTIFICATION = 1 is required only when a request-type filter is given; without
			// one, every request for that civil ID is listed, whatever its flag.
			if(reqType != null){
			    stringBuilder.append("SELECT * FROM request r WHERE SHOW_NOTIFICATION = 1 "); //$NON-NLS-1$
			}
			else {
				stringBuilder.append("SELECT * FROM request r  WHERE 1 = 1 ");	 //$NON-NLS-1$
			}
			if(civilID != null){
				stringBuilder.append(" AND CIVIL_ID ="); //$NON-NLS-1$
				stringBuilder.append(civilID);
			}
			// Request-type placeholders must come before status ones, because params is bound by
			// position in the loop below.
			if(reqType != null){
				stringBuilder.append(" AND REQUEST_TYPE IN ("); //$NON-NLS-1$
				appendPlaceholders(stringBuilder, params, reqType);
				stringBuilder.append(")"); //$NON-NLS-1$
			}
	        if(status != null){
	        	stringBuilder.append(" AND STATUS in (");  //$NON-NLS-1$
	        	appendPlaceholders(stringBuilder, params, status);
		        stringBuilder.append(")"); //$NON-NLS-1$
		        }
	        // Highest ID first.
	        stringBuilder.append("  ORDER BY  ID DESC"); //$NON-NLS-1$
		
			NotificationDTO notificationDTO;
			ResultSet rst = null;
			Connection conn = null;
			try {
				conn = DBConnector.getConnection();
				stm = conn.prepareStatement(stringBuilder.toString());
				for (int i = 0; i < params.size(); i++) {
					stm.setString(i + 1, params.get(i));
				}
				System.out.println(stringBuilder.toString());
				rst = stm.executeQuery();
				// Columns are read by position from SELECT *, so this mapping depends on REQUEST's
				// column order: the DTO takes its id from column 1, request type from 2, request
				// date from 5, status from 6, transaction date from 7, request number from 8 and
				// title from 16. getLong and getInt yield 0 for SQL NULL.
				while (rst.next()) {
					notificationDTO = new NotificationDTO();
					notificationDTO.setId(rst.getLong(1));
					notificationDTO.setRequestDate(rst.getDate(5));
					notificationDTO.setStatus(rst.getInt(6));
					notificationDTO.setRequestNo(rst.getLong(8));
					notificationDTO.setRequestType(rst.getLong(2));
					notificationDTO.setReqTitle(rst.getString(16));
					notificationDTO.setTransactionDate(rst.getDate(7));
					list.add(notificationDTO);
				}
			} catch (Exception e) {
				// The original exception is kept as the cause, and callers see only SQLException.
				throw new SQLException(e);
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
					DBConnector.cleanEsrvResources();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}
	/**
	 * @param civilID
	 * @param reqType
	 * @param status
	 * @return request count by :- civilID, reqType, status
	 * @throws SQLException
	 */
	public Integer getCountShowNotificationList(Long civilID, String reqType, String status) throws SQLException {
		// This uses the same filters as getShowNotificationList, so the count matches that list's
		// size. It is 0 when civilID is null.
		Integer count = 0;
		if(civilID != null){
			PreparedStatement stm = null;
			List<String> params = new ArrayList<>();
			StringBuilder stringBuilder = new StringBuilder();
			
			if(reqType != null){
				stringBuilder.append("SELECT count(ID) FROM request r WHERE SHOW_NOTIFICATION = 1 "); //$NON-NLS-1$
			}
			else {
				stringBuilder.append("SELECT count(ID) FROM request r WHERE 1 = 1 "); //$NON-NLS-1$
			}
			if(civilID != null){
				stringBuilder.append(" AND CIVIL_ID ="); //$NON-NLS-1$
				stringBuilder.append(civilID);
			}
			if(reqType != null){
				stringBuilder.append(" AND REQUEST_TYPE IN ("); //$NON-NLS-1$
				appendPlaceholders(stringBuilder, params, reqType);
				stringBuilder.append(")"); //$NON-NLS-1$
			}
	        if(status != null){
	        	stringBuilder.append(" AND STATUS in (");  //$NON-NLS-1$
	        	appendPlaceholders(stringBuilder, params, status);
		        stringBuilder.append(")"); //$NON-NLS-1$
		        }
	        
			ResultSet rst = null;
			Connection conn = null;
			try {
				conn = DBConnector.getConnection();
				stm = conn.prepareStatement(stringBuilder.toString());
				for (int i = 0; i < params.size(); i++) {
					stm.setString(i + 1, params.get(i));
				}
				System.out.println(stringBuilder.toString());
				rst = stm.executeQuery();
				// An aggregate without GROUP BY returns exactly one row, which holds 0 when
				// nothing matches.
				if (rst.next()) {
						count = rst.getInt(1);
					
				}
				
				
			} catch (Exception e) {
				throw new SQLException(e);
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
					DBConnector.cleanEsrvResources();
				} catch (Exception e) {
				}
			}
		}
		return count;
	}
	/**
	 * Update Request By :- civilID, reqType, status
	 * @param civilID
	 * @param reqType
	 * @param status
	 * @throws SQLException
	 */
	public void updateShowNotification(Long civilID, String reqType, String status) throws SQLException {
		// Clears the SHOW_NOTIFICATION flag on every matching request, which removes those rows
		// from getShowNotificationList whenever it is called with a request type. The filter does
		// not test the current flag value, so rows that are already hidden are updated again.
		PreparedStatement stm = null;
		Connection conn = null;
		try {
			conn = DBConnector.getConnection();
			List<String> params = new ArrayList<>();
			StringBuilder stringBuilder =  new StringBuilder("UPDATE REQUEST SET SHOW_NOTIFICATION= 0 WHERE CIVIL_ID = " +civilID);  //$NON-NLS-1$
			if(reqType != null){
				stringBuilder.append(" AND REQUEST_TYPE IN ("); //$NON-NLS-1$
				appendPlaceholders(stringBuilder, params, reqType);
				stringBuilder.append(")"); //$NON-NLS-1$
			}
	        if(status != null){
	        	stringBuilder.append(" AND STATUS in (");  //$NON-NLS-1$
	        	appendPlaceholders(stringBuilder, params, status);
		        stringBuilder.append(")"); //$NON-NLS-1$
		        }
	        
			System.out.println(stringBuilder.toString());
			stm = conn.prepareStatement(stringBuilder.toString());
			for (int i = 0; i < params.size(); i++) {
				stm.setString(i + 1, params.get(i));
			}
			// The row count returned by executeUpdate is ignored, so matching no rows is not an
			// error.
			stm.executeUpdate();
			stm.close();
			DBConnector.cleanResources();
		
		} catch (Exception e) {
			DBConnector.cleanResources();
			throw new SQLException(e);
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (Exception e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
				DBConnector.cleanEsrvResources();
			} catch (Exception e) {
			}
		}
	}

}
