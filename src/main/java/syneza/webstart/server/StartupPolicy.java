package syneza.webstart.server;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Where the connectors look for a free port: from the start port on, by the increment, for the
 * given number of rounds.
 */
@Getter
@AllArgsConstructor
public class StartupPolicy {
	private final int startPort;
	private final int sslStartPort;
	private final int portIncrement;
	private final int totalRounds;
}
