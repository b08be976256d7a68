/*
 * HST error that EcoAppletBase maps to the device-not-found error code.
 */
package syneza.cardtocloud.hst.common;

public class HSTDeviceNotFoundException extends HSTException {
	private static final long serialVersionUID = 1L;

	public HSTDeviceNotFoundException(String message) {
		super(message);
	}
}
