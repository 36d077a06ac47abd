/*
 * Declares the remote EJB contract for listing, counting and updating shown notifications, each
 * selected by civil ID, request type and status.
 */
package com.ellavel.notification.session;

import com.ellavel.notification.dto.NotificationDTO;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface NotificationSession {
    List<NotificationDTO> getShowNotificationList(Long civilID , String reqType , String  status) ;
    Integer getCountShowNotificationList(Long civilID , String reqType , String status);
    void updateShowNotification(Long civilID , String reqType ,String status  );

}
