package syneza.cardtocloud.hst.common;

/**
 * A home-sleep-test recorder: an ApneaLink over USB HID, or a Nox as a mounted volume.
 */
public interface HSTDevice {
	HSTDeviceInformation getDeviceInfo() throws HSTException, HSTHIDException;

	boolean isSupported(HSTDeviceType deviceType);

	char getDriveLetter() throws HSTHIDException;

	HSTDeviceInitializationStatus getInitializationStatus() throws HSTException, HSTHIDException;

	void startInitialization() throws HSTException, HSTHIDException, HSTDoubleInitializationException;

	void postInitialization(HSTDateTimeFormatter dateTime) throws HSTException, HSTHIDException;

	void close() throws HSTHIDException;
}
