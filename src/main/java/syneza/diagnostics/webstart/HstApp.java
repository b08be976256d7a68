/*
 * Entry point that builds a Guice injector from HstModule with the command-line arguments, gets an
 * HstApp with its constructor dependencies from it, and starts the server through ServerManager.
 */
package syneza.diagnostics.webstart;

import com.google.inject.Guice;
import com.google.inject.Injector;

import syneza.diagnostics.configuration.HstModule;
import syneza.webstart.server.ServerManager;
import syneza.webstart.util.WebstartUtil;

import java.beans.ConstructorProperties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

public class HstApp {
	private final ServerManager serverManager;
	private final WebstartUtil util;
	private final Logger logger;

	public static void main(String[] args) {
		
		// The arguments reach the module only; HstApp itself never reads them.
		Injector injector = Guice.createInjector(new HstModule(args));
		HstApp app = injector.getInstance(HstApp.class);
		app.run();
	}
	
	public void run(){
		try {
			// Any exception from startup is logged as severe, then status 1 is passed to
			// util.systemExit.
			serverManager.startServer();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception starting server.", e);
			util.systemExit(1);
		}
	}
	
	@Inject
	@ConstructorProperties( { "serverManager", "util", "logger" })
	public HstApp(ServerManager serverManager, WebstartUtil util, Logger logger) {
		super();
		this.serverManager = serverManager;
		this.util = util;
		this.logger = logger;
	}
}
