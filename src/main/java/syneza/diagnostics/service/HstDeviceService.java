/*
 * Adapts the callback-style HST applet logic to plain method calls. Each public method runs applet
 * code through call, which returns whatever the success callback last stored in result. The
 * failure callback throws a CallbackError at once, and any other runtime exception becomes an
 * unexpected-error CallbackError. result is a field shared by all calls on the same instance.
 */
package syneza.diagnostics.service;

import syneza.cardtocloud.common.JavascriptInvoker;
import syneza.cardtocloud.hst.common.HSTAppletBase;
import syneza.cardtocloud.hst.common.HSTDeviceInformation;
import syneza.cardtocloud.hst.common.NoxDevice;
import syneza.webstart.error.ApplicationError;
import syneza.webstart.error.CallbackError;
import syneza.webstart.error.CallbackErrorFactory;

import java.beans.ConstructorProperties;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Date;

import javax.inject.Inject;

import netscape.javascript.JSObject;

/**
 * The HST applet logic for one request. It is its own javascriptInvoker: the success callback's
 * argument is the answer, the failure callback becomes a CallbackError.
 */
public class HstDeviceService extends HSTAppletBase implements JavascriptInvoker {
	private static final String SUCCESS = "success";
	private static final String FAILURE = "failure";

	private final CallbackErrorFactory callbackErrorFactory;
	/**
	 * Set by the success callback and read by call right after the applet code returns.
	 */
	private Object result;

	@Override
	public void invokeCallback(String callback, Object... args) {
		if (FAILURE.equals(callback)) {
			// args[0] is the error code and args[1] the stack trace, in the order that
			// handlePrivilegedActionException passes them.
			throw callbackErrorFactory.createCallbackError((String) args[0], (String) args[1]);
		}
		// A success with no arguments, as setUpNox sends, leaves result null.
		result = args.length > 0 ? args[0] : null;
	}

	public HSTDeviceInformation readDeviceInformation() {
		return (HSTDeviceInformation) call(() -> getDeviceInformation(SUCCESS, FAILURE));
	}

	public void setUpNox(final JSObject originalDeviceInfo, final JSObject noxDeviceSetup) {
		call(() -> withPrivilegedActionExceptionHandler(FAILURE, () -> {
			AccessController.doPrivileged((PrivilegedExceptionAction<Object>) () -> withSameDeviceAction(originalDeviceInfo, device -> {
				((NoxDevice) device).deviceSetup(noxDeviceSetup, new Date());
				return null;
			}));
			invokeCallback(SUCCESS);
		}));
	}

	private Object call(Runnable applet) {
		try {
			applet.run();
			return result;
		} catch (CallbackError e) {
			// CallbackError is itself a RuntimeException, so it is caught first and passes on
			// unchanged, keeping the failure callback's code.
			throw e;
		} catch (RuntimeException e) {
			throw callbackErrorFactory.createUnexpectedError(e);
		}
	}

	@Inject
	@ConstructorProperties("callbackErrorFactory")
	public HstDeviceService(CallbackErrorFactory callbackErrorFactory) {
		// DOWNLOAD_ERROR's code is the fallback for causes that no device exception matches; in
		// the tests, an unparseable recording date yields it.
		super(null, ApplicationError.DOWNLOAD_ERROR.getErrorCode());
		this.callbackErrorFactory = callbackErrorFactory;
		// This must be set before any call, because EcoAppletBase sends failures through
		// javascriptInvoker.
		this.javascriptInvoker = this;
	}
}
