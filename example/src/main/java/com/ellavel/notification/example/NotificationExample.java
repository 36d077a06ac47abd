/*
 * Binds a data source and a NotificationSessionBean under the names the client looks up, then runs
 * one command from the arguments. list prints each matching request's fields, count prints the
 * number, and update clears the flags and prints "updated". Types and statuses pass through as raw
 * text.
 */
package com.ellavel.notification.example;

import com.ellavel.notification.client.NotificationClient;
import com.ellavel.notification.dto.NotificationDTO;
import com.ellavel.notification.session.NotificationSessionBean;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * Does the host's part (what WebLogic does on deployment) and a caller's part:
 * list|count|update CIVIL_ID [REQ_TYPES] [STATUSES]. A missing or empty argument passes null.
 */
public class NotificationExample {

    public static void main(String[] args) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // The esrv.url system property picks the database; without it a file database named esrv
        // in the working directory is used.
        dataSource.setURL(System.getProperty("esrv.url", "jdbc:h2:./esrv"));
        InitialContext context = new InitialContext();
        context.bind("jdbc/ESRVDS", dataSource);
        context.bind("esrv", dataSource);
        Class<?> bean = NotificationSessionBean.class;
        // Mapped name, hash sign and first remote interface name, the form the bean's annotations
        // give.
        context.bind(bean.getAnnotation(Stateless.class).mappedName() + "#"
                + bean.getAnnotation(Remote.class).value()[0].getName(), new NotificationSessionBean());

        NotificationClient client = new NotificationClient();
        String command = arg(args, 0);
        String civilId = arg(args, 1);
        // A non-numeric civil id fails here with NumberFormatException before any call; a missing
        // one passes null.
        Long civilID = civilId == null ? null : Long.valueOf(civilId);
        String reqType = arg(args, 2);
        String status = arg(args, 3);
        if ("list".equals(command)) {
            for (NotificationDTO dto : client.getShowNotificationList(civilID, reqType, status)) {
                System.out.println("id=" + dto.getId() + " requestNo=" + dto.getRequestNo()
                        + " requestType=" + dto.getRequestType() + " status=" + dto.getStatus()
                        + " requestDate=" + dto.getRequestDate() + " transactionDate="
                        + dto.getTransactionDate() + " title=" + dto.getReqTitle());
            }
        } else if ("count".equals(command)) {
            System.out.println(client.getCountShowNotificationList(civilID, reqType, status));
        } else if ("update".equals(command)) {
            client.updateShowNotification(civilID, reqType, status);
            System.out.println("updated");
        } else {
            // An unknown or missing command throws only after the names are bound, so no query is
            // made.
            throw new IllegalArgumentException("usage: list|count|update CIVIL_ID [REQ_TYPES] [STATUSES]");
        }
    }

    private static String arg(String[] args, int index) {
        // An absent or empty argument becomes null, so an empty string can skip the types while
        // still giving statuses.
        return index < args.length && !args[index].isEmpty() ? args[index] : null;
    }
}
