package com.ellavel.notification.session;

import com.ellavel.notification.dao.NotificationDAO;
import com.ellavel.notification.dto.NotificationDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless(name = "NotificationSession", mappedName = "Notification-Notification-NotificationSession")
@Remote(NotificationSession.class)
public class NotificationSessionBean implements NotificationSession {

    NotificationDAO notificationDAO = new NotificationDAO();

    @Override
    public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType, String status) {
        try {
            // On SQLException the trace is only printed and callers get an empty list, not an
            // exception.
            return notificationDAO.getShowNotificationList(civilID, reqType, status);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public Integer getCountShowNotificationList(Long civilID, String reqType, String status) {
        try {
            return notificationDAO.getCountShowNotificationList(civilID, reqType, status);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed count yields 0, matching the empty list from getShowNotificationList.
        return 0;
    }

    @Override
    public void updateShowNotification(Long civilID, String reqType, String status) {
        try {
            notificationDAO.updateShowNotification(civilID, reqType, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
