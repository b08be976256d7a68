/*
 * HST error that EcoAppletBase maps to the HID error code.
 */
package syneza.cardtocloud.hst.common;

public class HSTHIDException extends HSTException {
	private static final long serialVersionUID = 1L;

	public HSTHIDException(String message) {
		super(message);
	}
}
