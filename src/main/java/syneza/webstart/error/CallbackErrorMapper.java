/*
 * JAX-RS mapper that turns a thrown CallbackError into a reply: it logs the message and trace,
 * takes the status from the ApplicationError with the same code, sends the error as the body and
 * allows cross-origin reading only for the configured host.
 */
package syneza.webstart.error;

import java.beans.ConstructorProperties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class CallbackErrorMapper implements ExceptionMapper<CallbackError> {
	
	/**
	 * Used when the error code matches no ApplicationError constant.
	 */
	private static final int DEFAULT_HTTP_CODE = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	
	private final Logger logger;
	
	/**
	 * Set by the JAX-RS runtime for the current request.
	 */
	@Context
	private HttpServletRequest request;

	@Inject
	@Named("jetty.server.host")
	private String host;

	@Override
	public Response toResponse(CallbackError error) {
		logger.log(Level.WARNING, "{0}:\n{1}", new Object[]{ error.getMessage(), error.getErrorStackTrace()});
		ApplicationError appError = ApplicationError.getByErrorCode(error.getErrorCode());
		return  Response.status(appError==null? DEFAULT_HTTP_CODE: appError.getHttpCode())
				.entity(error).header("Access-Control-Allow-Origin", allowedOrigin(request.getHeader("Origin"), host))
				.build();
	}
	
	/**
	 * The request's origin when it is a page of the server's own host, else null (no header): no other site may
	 * read an error reply.
	 */
	static String allowedOrigin(String origin, String host) {
		return origin != null && origin.matches("https?://" + Pattern.quote(host) + "(:\\d+)?") ? origin : null;
	}

	@Inject
	@ConstructorProperties({"logger"})
	public CallbackErrorMapper(Logger logger){
		this.logger= logger;
	}

}
