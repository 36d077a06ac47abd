/*
 * Stand-in for the WebLogic server's JNDI, which is not rebuilt here: the WebLogic host program
 * cannot be had. Every context that this factory makes reads and writes one in-memory naming
 * tree of this JVM, standing for the server's tree; the provider URL and credentials are only
 * kept in the context's environment.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.springframework.mock.jndi.SimpleNamingContext;

public class WLInitialContextFactory implements InitialContextFactory {

    private static final Hashtable<String, Object> TREE = new Hashtable<>();

    @Override
    @SuppressWarnings("unchecked")
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return new SimpleNamingContext("", TREE, (Hashtable<String, Object>) environment);
    }
}
