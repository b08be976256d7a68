/*
 * The two states a recorder's initialization status can report.
 */
package syneza.cardtocloud.hst.common;

public enum HSTDeviceInitializationStatus {
	UNKNOWN,
	COMPLETED
}
