/*
 * Base for applet logic that reports failures through a JavascriptInvoker. An exception that a
 * privileged action threw is mapped to an error code and sent, with its stack trace, to the named
 * failure callback. javascriptInvoker must be set before any failure is handled, or the callback
 * cannot be reached.
 */
package syneza.cardtocloud.common;

import syneza.cardtocloud.MultipleDevicesFoundException;
import syneza.cardtocloud.hst.common.HSTDeviceChangedException;
import syneza.cardtocloud.hst.common.HSTDeviceNotFoundException;
import syneza.cardtocloud.hst.common.HSTDeviceUnsupportedException;
import syneza.cardtocloud.hst.common.HSTHIDException;
import syneza.webstart.error.ApplicationError;
import syneza.webstart.util.LogUtil;

import java.security.PrivilegedActionException;

public class EcoAppletBase {
	protected JavascriptInvoker javascriptInvoker;

	/**
	 * The error code used when the cause matches none of the known device exceptions.
	 */
	private final String errorReadingCard;

	public EcoAppletBase(String startedCallback, String errorReadingCard) {
		this.errorReadingCard = errorReadingCard;
	}

	/**
	 * Calls the failure callback with the error code of the cause and its stack trace.
	 */
	protected void handlePrivilegedActionException(String failureCallback, PrivilegedActionException e) {
		Exception cause = e.getException();
		javascriptInvoker.invokeCallback(failureCallback, getErrorCode(cause), new LogUtil().getStackTrace(cause));
	}

	/**
	 * Each known exception type maps to its own code, and none of the five types tested extends
	 * another. Any other cause, an IOException for instance, falls through to errorReadingCard.
	 */
	private String getErrorCode(Exception cause) {
		if (cause instanceof HSTDeviceNotFoundException) {
			return ApplicationError.DEVICE_NOT_FOUND.getErrorCode();
		} else if (cause instanceof HSTDeviceChangedException) {
			return ApplicationError.DEVICE_CHANGED.getErrorCode();
		} else if (cause instanceof HSTDeviceUnsupportedException) {
			return ApplicationError.DEVICE_UNSUPPORTED.getErrorCode();
		} else if (cause instanceof MultipleDevicesFoundException) {
			return ApplicationError.MULTIPLE_DEVICE_ERROR.getErrorCode();
		} else if (cause instanceof HSTHIDException) {
			return ApplicationError.HID_ERROR.getErrorCode();
		}
		return errorReadingCard;
	}
}
