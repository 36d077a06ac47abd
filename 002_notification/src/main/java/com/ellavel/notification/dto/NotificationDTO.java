/*
 * Serializable carrier for one REQUEST row, returned in lists from the notification session to
 * remote callers. NotificationDAO.getShowNotificationList fills id, requestType, requestDate,
 * status, transactionDate, requestNo and reqTitle; it does not set minCode, empId, civilId or
 * workcenterCode, so they stay null for those rows.
 */
package com.ellavel.notification.dto;

import java.io.Serializable;
import java.util.Date;

public class NotificationDTO  implements Serializable{
	/**
	 * A fixed serial version keeps serialized forms compatible across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long minCode;
	private Long requestNo;
	private Long empId;
	private Long civilId;
	private Long requestType;
	/**
	 * Filled from ResultSet.getInt, so a SQL NULL status arrives as 0, not null; the Long fields
	 * that the DAO sets behave the same way through getLong.
	 */
	private Integer status;
	private Date requestDate;
	private Date transactionDate;
	private String workcenterCode;
	private String reqTitle;
	public void setCivilId(Long civilId) {
		this.civilId = civilId;
	}
	public Long getCivilId() {
		return civilId;
	}
	public void setEmpId(Long empId) {
		this.empId = empId;
	}
	public Long getEmpId() {
		return empId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	public void setMinCode(Long minCode) {
		this.minCode = minCode;
	}
	public Long getMinCode() {
		return minCode;
	}
	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}
	public Date getRequestDate() {
		return requestDate;
	}
	public void setRequestNo(Long requestNo) {
		this.requestNo = requestNo;
	}
	public Long getRequestNo() {
		return requestNo;
	}
	public void setRequestType(Long requestType) {
		this.requestType = requestType;
	}
	public Long getRequestType() {
		return requestType;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getStatus() {
		return status;
	}
	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}
	public Date getTransactionDate() {
		return transactionDate;
	}
	/**
	 * @param workcenterCode the workcenterCode to set
	 */
	public void setWorkcenterCode(String workcenterCode) {
		this.workcenterCode = workcenterCode;
	}
	/**
	 * @return the workcenterCode
	 */
	public String getWorkcenterCode() {
		return workcenterCode;
	}
	public void setReqTitle(String reqTitle) {
		this.reqTitle = reqTitle;
	}
	public String getReqTitle() {
		return reqTitle;
	}

}
