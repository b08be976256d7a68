/*
 * STAND-IN for the ApneaLink reached through its USB HID driver (see CedarHIDAPI): it answers the
 * information it was made with and supports the ApneaLink type, mid 1.
 */
package syneza.cardtocloud.hst.common;

public class HSTCedarDevice implements HSTDevice {
	private static final String APNEALINK_MID = "1";

	private final HSTDeviceInformation deviceInfo;

	public HSTCedarDevice(HSTDeviceInformation deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	public HSTDeviceInformation getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public boolean isSupported(HSTDeviceType deviceType) {
		return deviceType != null && APNEALINK_MID.equals(deviceType.getMid());
	}

	@Override
	public char getDriveLetter() throws HSTHIDException {
		throw new HSTHIDException("An ApneaLink has no drive");
	}

	@Override
	public HSTDeviceInitializationStatus getInitializationStatus() {
		return HSTDeviceInitializationStatus.COMPLETED;
	}

	@Override
	public void startInitialization() {
	}

	@Override
	public void postInitialization(HSTDateTimeFormatter dateTime) {
	}

	@Override
	public void close() {
	}
}
