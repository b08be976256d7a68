/*
 * Makes an unstarted thread named server-shutdown that stops the given Jetty server through
 * WebstartUtil. Any exception while stopping is logged at SEVERE and not rethrown, so the thread
 * still ends normally.
 */
package syneza.webstart.server;

import syneza.webstart.util.WebstartUtil;

import java.beans.ConstructorProperties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.jetty.server.Server;

public class ServerShutdownThreadFactory {
	private final WebstartUtil util;
	private final Logger logger;

	public Thread create(final Server server) {
		return new Thread(() -> {
			try {
				util.stopServer(server);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Exception stopping server.", e);
			}
		}, "server-shutdown");
	}

	@Inject
	@ConstructorProperties({ "util", "logger" })
	public ServerShutdownThreadFactory(WebstartUtil util, Logger logger) {
		this.util = util;
		this.logger = logger;
	}
}
