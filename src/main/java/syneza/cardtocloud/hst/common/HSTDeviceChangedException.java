/*
 * HST error that EcoAppletBase maps to the device-changed error code.
 */
package syneza.cardtocloud.hst.common;

public class HSTDeviceChangedException extends HSTException {
	private static final long serialVersionUID = 1L;

	public HSTDeviceChangedException(String message) {
		super(message);
	}
}
