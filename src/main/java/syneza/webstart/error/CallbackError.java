package syneza.webstart.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * What a failure callback receives: the error code and the stack trace of its cause.
 */
@Getter
@JsonIgnoreProperties({ "cause", "stackTrace", "localizedMessage", "suppressed" })
public class CallbackError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String errorStackTrace;

	public CallbackError(String errorCode, String errorStackTrace) {
		super(errorCode);
		this.errorCode = errorCode;
		this.errorStackTrace = errorStackTrace;
	}
}
