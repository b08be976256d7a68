/*
 * HST error declared by HSTDevice.startInitialization; the error mapping gives it the fallback
 * code.
 */
package syneza.cardtocloud.hst.common;

public class HSTDoubleInitializationException extends HSTException {
	private static final long serialVersionUID = 1L;

	public HSTDoubleInitializationException(String message) {
		super(message);
	}
}
