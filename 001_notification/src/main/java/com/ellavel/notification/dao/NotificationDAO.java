/*
 * Reads and clears the SHOW_NOTIFICATION flag on REQUEST rows for one civil id. Each public method
 * builds its SQL step by step: the civil id is appended as a literal, while the comma-separated
 * request-type and status lists go through appendInClause, which adds one placeholder per value
 * and collects the values in order. bindParams then binds that list by position. Because the
 * reqType clause is always appended before the status clause, placeholder order and parameter
 * order match. A failure inside a query is rethrown as SQLException with the original as cause.
 */
package com.ellavel.notification.dao;

import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.shared.DBConnector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class NotificationDAO {

	/**
	 * Appends prefix, one ? per comma-separated value and a closing parenthesis, and adds each
	 * trimmed value to params. Example: values "'1', 2" append "?,?)" and add "1" and "2". An
	 * empty string still yields one ? bound to "", and split drops trailing empty parts, so "1,"
	 * gives one placeholder.
	 */
	private static void appendInClause(StringBuilder sb, String prefix, String values, List<String> params) {
		sb.append(prefix);
		String[] parts = values.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
			String v = parts[i].trim();
			// The length check stops a lone "'" from reaching substring(1, 0), which would throw;
			// only one pair of outer quotes is removed.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			params.add(v);
		}
		sb.append(")");
	}

	/**
	 * JDBC indexes start at 1, so params.get(0) goes to the first ?. Every value is bound as a
	 * string, even for STATUS, which is read back with getInt.
	 */
	private static void bindParams(PreparedStatement stm, List<String> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			stm.setString(i + 1, params.get(i));
		}
	}

	public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType, String status)
			throws SQLException {
		List<NotificationDTO> list = new ArrayList<NotificationDTO>();
		// A null civilID skips the query and returns an empty list.
		if (null != civilID) {
			NotificationDTO notificationDTO = null;
			PreparedStatement stm = null;
			List<String> params = new ArrayList<String>();
			StringBuilder stringBuilder = new StringBuilder();
			// A non-null reqType also limits results to rows still flagged SHOW_NOTIFICATION = 1.
			// With a null reqType the flag is not checked.
			if (null != reqType) {
				stringBuilder.append("SELECT * FROM request r WHERE SHOW_NOTIFICATION = 1 ");
			} else {
				stringBuilder.append("SELECT * FROM request r  WHERE 1 = 1 ");
			}
			if (null != civilID) {
				stringBuilder.append(" AND CIVIL_ID =");
				stringBuilder.append(civilID);
			}
			if (null != reqType) {
				appendInClause(stringBuilder, " AND REQUEST_TYPE IN (", reqType, params);
			}
			if (null != status) {
				appendInClause(stringBuilder, " AND STATUS in (", status, params);
			}
			// Newest IDs come first.
			stringBuilder.append("  ORDER BY  ID DESC");
			ResultSet rst = null;
			try {
				Connection conn = DBConnector.getConnection();
				stm = conn.prepareStatement(stringBuilder.toString());
				bindParams(stm, params);
				System.out.println(stringBuilder.toString());
				rst = stm.executeQuery();
				while (rst.next()) {
					notificationDTO = new NotificationDTO();
					// Columns are read by position from SELECT *, so these indexes depend on the
					// table's column order: 1 ID, 2 type, 5 request date, 6 status, 7 transaction
					// date, 8 request number, 16 title.
					notificationDTO.setId(rst.getLong(1));
					notificationDTO.setRequestDate(rst.getDate(5));
					notificationDTO.setStatus(rst.getInt(6));
					notificationDTO.setRequestNo(rst.getLong(8));
					notificationDTO.setRequestType(rst.getLong(2));
					notificationDTO.setReqTitle(rst.getString(16));
					notificationDTO.setTransactionDate(rst.getDate(7));
					list.add(notificationDTO);
				}
				stm.close();
				DBConnector.cleanResources();
			} catch (Exception e) {
				// Wrapping leaves SQLException as the only checked type the session bean has to
				// convert.
				throw new SQLException(e);
			} finally {
				if (null != stm) {
					stm.close();
				}
				DBConnector.cleanResources();
				if (null != rst) {
					rst.close();
				}
			}
		}
		return list;
	}

	/**
	 * Uses the same filters as getShowNotificationList. Returns 0 for a null civilID or when no
	 * row comes back; a failure is thrown as SQLException.
	 */
	public Integer getCountShowNotificationList(Long civilID, String reqType, String status) throws SQLException {
		System.out.println("aaaaaaaaaaaaaaaaaaaaaa1");
		Integer count = 0;
		System.out.println("aaaaaaaaaaaaaaaaaaaaaa2");
		if (null != civilID) {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa");
			PreparedStatement stm = null;
			List<String> params = new ArrayList<String>();
			StringBuilder stringBuilder = new StringBuilder();
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa3");
			if (null != reqType) {
				stringBuilder.append("SELECT count(ID) FROM request r WHERE SHOW_NOTIFICATION = 1 ");
			} else {
				stringBuilder.append("SELECT count(ID) FROM request r WHERE 1 = 1 ");
			}
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa4");
			if (null != civilID) {
				stringBuilder.append(" AND CIVIL_ID =");
				stringBuilder.append(civilID);
			}
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa5");
			if (null != reqType) {
				appendInClause(stringBuilder, " AND REQUEST_TYPE IN (", reqType, params);
			}
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa6");
			if (null != status) {
				appendInClause(stringBuilder, " AND STATUS in (", status, params);
			}
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa7");
			ResultSet rst = null;
			try {
				System.out.println("aaaaaaaaaaaaaaaaaaaaaa8");
				Connection conn = DBConnector.getConnection();
				stm = conn.prepareStatement(stringBuilder.toString());
				bindParams(stm, params);
				System.out.println(stringBuilder.toString());
				System.out.println("aaaaaaaaaaaaaaaaaaaaaa9");
				rst = stm.executeQuery();
				// count(ID) without GROUP BY yields one row, so this read runs whenever the query
				// succeeds.
				if (rst.next()) {
					count = rst.getInt(1);
				}
				System.out.println("aaaaaaaaaaaaaaaaaaaaaa111");
				stm.close();
				DBConnector.cleanResources();
			} catch (Exception e) {
				throw new SQLException(e);
			} finally {
				if (null != stm) {
					stm.close();
				}
				DBConnector.cleanResources();
				if (null != rst) {
					rst.close();
				}
			}
		}
		return count;
	}

	/**
	 * Sets the flag to 0 on every row matching the civil id and the optional lists, whatever its
	 * current value. Example: reqType "'3'" with status null runs "... WHERE CIVIL_ID = 7 AND
	 * REQUEST_TYPE IN (?)" bound to "3".
	 */
	public void updateShowNotification(Long civilID, String reqType, String status) throws SQLException {
		try {
			Connection conn = DBConnector.getConnection();
			StringBuilder stringBuilder = new StringBuilder(
					"UPDATE REQUEST SET SHOW_NOTIFICATION= 0 WHERE CIVIL_ID = " + civilID);
			List<String> params = new ArrayList<String>();
			if (null != reqType) {
				appendInClause(stringBuilder, " AND REQUEST_TYPE IN (", reqType, params);
			}
			if (null != status) {
				appendInClause(stringBuilder, " AND STATUS in (", status, params);
			}
			System.out.println(stringBuilder.toString());
			PreparedStatement stm = conn.prepareStatement(stringBuilder.toString());
			bindParams(stm, params);
			stm.executeUpdate();
			stm.close();
			DBConnector.cleanResources();
		} catch (Exception e) {
			// Resources are released before rethrowing, since this method has no finally block.
			DBConnector.cleanResources();
			throw new SQLException(e);
		}
	}

}
