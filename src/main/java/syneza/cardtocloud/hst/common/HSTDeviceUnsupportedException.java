/*
 * HST error that EcoAppletBase maps to the device-unsupported error code.
 */
package syneza.cardtocloud.hst.common;

public class HSTDeviceUnsupportedException extends HSTException {
	private static final long serialVersionUID = 1L;

	public HSTDeviceUnsupportedException(String message) {
		super(message);
	}
}
