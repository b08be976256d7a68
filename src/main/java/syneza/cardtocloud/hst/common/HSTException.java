/*
 * Root of the recorder errors: a CardException that carries only a message.
 */
package syneza.cardtocloud.hst.common;

import syneza.cardtocloud.CardException;

public class HSTException extends CardException {
	private static final long serialVersionUID = 1L;

	public HSTException(String message) {
		super(message);
	}
}
