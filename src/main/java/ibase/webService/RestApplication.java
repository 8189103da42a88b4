/*
 * Mounts the application's JAX-RS resources under the /rest path.
 */
package ibase.webService;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/rest")
public class RestApplication extends Application {
}
