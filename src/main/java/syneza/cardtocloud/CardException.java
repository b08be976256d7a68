package syneza.cardtocloud;

/**
 * The base of the errors met while reading a card or a recorder.
 */
public class CardException extends Exception {
	private static final long serialVersionUID = 1L;

	public CardException(String message) {
		super(message);
	}
}
