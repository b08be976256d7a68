/*
 * Builds CallbackError instances, either from a given code and stack trace text or, for any
 * throwable, with the code "unexpectedError" and the trace text LogUtil produces.
 */
package syneza.webstart.error;

import syneza.webstart.util.LogUtil;

import java.beans.ConstructorProperties;

import javax.inject.Inject;

public class CallbackErrorFactory {

	/**
	 * Equal to ApplicationError.UNEXPECTED_ERROR's code, so these errors map to status 500.
	 */
	public static final String UNEXPECTED_ERROR_CODE = "unexpectedError";
	private final LogUtil logUtil;
	
	public CallbackError createCallbackError(String errorCode, String errorStackTrace){
		return new CallbackError(errorCode, errorStackTrace);
	}
	
	public CallbackError createUnexpectedError(Throwable t){
		return new CallbackError(CallbackErrorFactory.UNEXPECTED_ERROR_CODE, logUtil.getStackTrace(t));
	}
	
	@Inject
	@ConstructorProperties({"logUtil"})
	public CallbackErrorFactory(LogUtil logUtil){
		this.logUtil = logUtil;
	}
}
