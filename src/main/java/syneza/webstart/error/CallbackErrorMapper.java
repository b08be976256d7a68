package syneza.webstart.error;

import java.beans.ConstructorProperties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class CallbackErrorMapper implements ExceptionMapper<CallbackError> {
	
	private static final int DEFAULT_HTTP_CODE = 500;
	
	private final Logger logger;
	
	@Context
	private HttpServletRequest request;

	@Override
	public Response toResponse(CallbackError error) {
		logger.log(Level.WARNING, "{0}:\n{1}", new Object[]{ error.getMessage(), error.getErrorStackTrace()});
		ApplicationError appError = ApplicationError.getByErrorCode(error.getErrorCode());
		return  Response.status(appError==null? DEFAULT_HTTP_CODE: appError.getHttpCode())
				.entity(error).header("Access-Control-Allow-Origin", request.getHeader("Origin"))
				.build();
	}
	
	@Inject
	@ConstructorProperties({"logger"})
	public CallbackErrorMapper(Logger logger){
		this.logger= logger;
	}

}
