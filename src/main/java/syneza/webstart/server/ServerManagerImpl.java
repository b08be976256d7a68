package syneza.webstart.server;

import syneza.webstart.annotations.Configured;
import syneza.webstart.util.WebstartUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;

@Singleton
public class ServerManagerImpl implements ServerManager {
	private final Server server;
	private final String host;
	private final ServerShutdownThreadFactory shutdownThreadFactory;
	private final WebstartUtil util;
	private final StartupPolicy startupPolicy;
	private final Logger logger;
	
	private int port;
	private int sslPort;

	@Inject
	public ServerManagerImpl(@Configured Server server, @Named("jetty.server.host") String host, 
			ServerShutdownThreadFactory shutdownThreadFactory, WebstartUtil util,
			StartupPolicy startupPolicy, Logger logger) {
		this.server = server;
		this.host = host;
		this.shutdownThreadFactory = shutdownThreadFactory;
		this.util = util;
		this.startupPolicy = startupPolicy;
		this.logger = logger;
	}

	/**
	 * Starts the server instance. It applies port incrementing
	 * rules configured on start up policy first. If no suitable port is found
	 * it doesn't start the server and leaves the port setting to 0. Otherwise
	 * it assigns suitable port to required connector.
	 * 
	 * In current implementation we use trial-error approach for finding
	 * available port.
	 * 
	 * The server is only started if at least one connector got a port.
	 */
	@Override
	public void startServer() throws Exception {		
		for (Connector connector : server.getConnectors()) {
			boolean ssl = connector instanceof SslSelectChannelConnector;

			int nextPort;
			for (int round = 0; round < startupPolicy.getTotalRounds(); round++) {
				nextPort = nextPort(startupPolicy, round, ssl);
				if (setPortIfNotTaken(nextPort, ssl)) {
					connector.setHost(host);
					connector.setPort(nextPort);
					break;
				}
			}
		}

		if (port != 0 || sslPort != 0) {
			util.startServer(server);
		}
	}

	@Override
	public void stopServer() {
		stopServerTask().start();
	}
	
	
	@Override
	public Thread stopServerTask(){
		return shutdownThreadFactory.create(server);
	}

	/**
	 * Reserves the port for one of the connectors
	 */
	private boolean setPortIfNotTaken(int nextPort, boolean ssl) {
		if (!isLocalPortInUse(nextPort)) {
			if (ssl)
				sslPort = nextPort;
			else
				port = nextPort;

			return true;
		} else
			return false;
	}
	

	private int nextPort(StartupPolicy policy, int round, boolean ssl) {
		int nextPort = ssl ? policy.getSslStartPort() : policy
				.getStartPort();
		nextPort += policy.getPortIncrement() * round;
		return nextPort;
	}

	/**
	 * Checks whether the port is already reserved by a connector or cannot be bound locally
	 */
	private boolean isLocalPortInUse(final int localPort) {
		if(port != 0 && localPort==port){
			logger.log(Level.WARNING, String.format("[%d] is already reserved for plain connector", localPort));
			return true;
		}
		
		if(sslPort != 0 && localPort==sslPort){
			logger.log(Level.WARNING, String.format("[%d] is already reserved for ssl connector", localPort));
			return true;
		}
		try {
			new ServerSocket(localPort).close();
			return false;
		} catch (IOException e) {
			logger.log(Level.WARNING, String.format("Could not start server on port [%d]", localPort) );
			return true;
		}
	}
	
	@Override
	public int getPort() {
		return port;
	}

	@Override
	public int getSslPort() {
		return sslPort;
	}
}
