package com.ellavel.notification.session;

import com.ellavel.notification.dao.NotificationDAO;
import com.ellavel.notification.dto.NotificationDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

/**
 * The client looks up this mappedName followed by "#" and the interface name, so both must change
 * together.
 */
@Stateless(name = "NotificationSession", mappedName = "Notification-Notification-NotificationSession")
@Remote(NotificationSession.class)
public class NotificationSessionBean implements NotificationSession {
	
	NotificationDAO notificationDAO = new NotificationDAO();
	
	@Override
	public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType, String status) {
		try {
			return notificationDAO.getShowNotificationList(civilID, reqType, status);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On SQLException the caller gets an empty list, not an exception.
		return new ArrayList<NotificationDTO>();
	}

	@Override
	public Integer getCountShowNotificationList(Long civilID, String reqType, String status) {
		try {
			return notificationDAO.getCountShowNotificationList(civilID, reqType, status);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Failures show up as a count of 0.
		return 0;
	}

	@Override
	public void updateShowNotification(Long civilID, String reqType, String status) {
		notificationDAO.updateShowNotification(civilID, reqType, status);
	}
	
}
