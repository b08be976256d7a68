/*
 * Immutable pair of a status and an application version that ServerResource returns as JSON;
 * Status lists the two states that resource reports.
 */
package syneza.webstart.server;

import java.beans.ConstructorProperties;

public class ServerStatus {
	private final Status status;
	private final String appVersion;

	public enum Status {
		UP, 
		SHUTTING_DOWN
	}

	public Status getStatus() {
		return status;
	}

	public String getAppVersion() {
		return appVersion;
	}

	@ConstructorProperties({ "status", "appVersion" })
	public ServerStatus(Status status, String appVersion) {
		super();
		this.status = status;
		this.appVersion = appVersion;
	}
}
