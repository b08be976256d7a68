/*
 * REST resource under /server that reports the app version and state as JSON: GET status always
 * answers UP, and PUT shutdown asks the ServerManager to stop before answering SHUTTING_DOWN.
 */
package syneza.webstart.jaxrs;

import com.google.inject.name.Named;

import syneza.webstart.server.ServerManager;
import syneza.webstart.server.ServerStatus;

import java.beans.ConstructorProperties;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/server")
public class ServerResource {

	@Inject
	@Named("cloud.connect.version")
	private String appVersion;
	
	private final ServerManager serverManager;
	
	@GET
	@Path("/status")
	@Produces(MediaType.APPLICATION_JSON)
	public ServerStatus status() {
		return new ServerStatus(ServerStatus.Status.UP, appVersion);
	}

	@PUT
	@Path("/shutdown")
	@Produces(MediaType.APPLICATION_JSON)
	public ServerStatus shutdown(){
		// With ServerManagerImpl this only starts a shutdown thread, so the reply is built before
		// the server has stopped.
		serverManager.stopServer();
		return new ServerStatus(ServerStatus.Status.SHUTTING_DOWN, appVersion);
	}
	
	@Inject
	@ConstructorProperties("serverManager")
	public ServerResource(ServerManager serverManager){
		this.serverManager = serverManager;
	}
}
