/*
 * Sends each message to this class's java.util.logging logger at INFO level.
 */
package syneza.cardtocloud;

import java.util.logging.Logger;

public class AppletLog {
	private static final Logger LOGGER = Logger.getLogger(AppletLog.class.getName());

	public static void log(String message) {
		LOGGER.info(message);
	}
}
