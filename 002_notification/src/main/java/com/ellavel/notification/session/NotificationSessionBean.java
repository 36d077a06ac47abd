/*
 * Runs the remote notification contract as a stateless bean that passes each call's three
 * arguments unchanged to a data-access object and returns its result. Database failures are
 * wrapped in EJBException, so remote callers see a container exception rather than a checked
 * SQLException.
 */
package com.ellavel.notification.session;

import com.ellavel.notification.dao.NotificationDAO;
import com.ellavel.notification.dto.NotificationDTO;

import java.sql.SQLException;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless(name = "NotificationSession", mappedName = "Notification-Notification-NotificationSession")
@Remote(NotificationSession.class)
public class NotificationSessionBean implements NotificationSession {

    /**
     * Each bean instance builds its own DAO when constructed, and the container may pool several
     * instances.
     */
    NotificationDAO notificationDAO = new NotificationDAO();

    @Override
    public List<NotificationDTO> getShowNotificationList(Long civilID, String reqType, String status) {
        try {
            // An SQLException reaches the caller as an EJBException, not as an empty list.
            return notificationDAO.getShowNotificationList(civilID, reqType, status);
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    @Override
    public Integer getCountShowNotificationList(Long civilID, String reqType, String status) {
        try {
            return notificationDAO.getCountShowNotificationList(civilID, reqType, status);
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    @Override
    public void updateShowNotification(Long civilID, String reqType, String status) {
        try {
            notificationDAO.updateShowNotification(civilID, reqType, status);
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

}
