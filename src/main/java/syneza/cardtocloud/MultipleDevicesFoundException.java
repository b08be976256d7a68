/*
 * Card error that CardVolumeLocator raises when more than one Nox volume is found.
 */
package syneza.cardtocloud;

public class MultipleDevicesFoundException extends CardException {
	private static final long serialVersionUID = 1L;

	public MultipleDevicesFoundException(String message) {
		super(message);
	}
}
