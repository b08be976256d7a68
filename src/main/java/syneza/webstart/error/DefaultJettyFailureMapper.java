/*
 * JAX-RS mapper for RESTEasy Failure exceptions: it logs a warning and replies with the failure's
 * own status as plain text, applying the same host-only allow-origin rule as CallbackErrorMapper.
 */
package syneza.webstart.error;

import java.beans.ConstructorProperties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.Failure;

@Provider
public class DefaultJettyFailureMapper implements ExceptionMapper<Failure> {

	private final Logger logger;
	
	/**
	 * Request and host are injected after construction, by the JAX-RS runtime and the injector
	 * respectively, so neither is set inside the constructor.
	 */
	@Context
	private HttpServletRequest request;

	@Inject
	@Named("jetty.server.host")
	private String host;
	
	@Override
	public Response toResponse(Failure f) {
		logger.log(Level.WARNING, "Invalid Request:", f);
		// The status is whatever the Failure carries, not a fixed value.
		return Response.status(f.getErrorCode())
				.header("Access-Control-Allow-Origin", CallbackErrorMapper.allowedOrigin(request.getHeader("Origin"), host))
				.header("content-type", "text/plain")
				.entity(f)
				.build();
	}

	@Inject
	@ConstructorProperties({"logger"})
	public DefaultJettyFailureMapper(Logger logger){
		this.logger=logger;
	}
}
