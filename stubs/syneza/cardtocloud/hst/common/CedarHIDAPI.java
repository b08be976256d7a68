/*
 * STAND-IN for the ApneaLink's USB HID driver, which cannot be had here. The attached ApneaLink
 * is described by the properties file that the system property hst.apnealink names
 * (serialNumber, mid, vid); no setting or no file means no ApneaLink is attached.
 */
package syneza.cardtocloud.hst.common;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class CedarHIDAPI {
	public static final String DEVICE_PROPERTY = "hst.apnealink";

	private static final CedarHIDAPI INSTANCE = new CedarHIDAPI();

	public static CedarHIDAPI getInstance() {
		return INSTANCE;
	}

	/**
	 * The attached ApneaLink, or null when there is none.
	 */
	public HSTCedarDevice getDevice() throws HSTException {
		String description = System.getProperty(DEVICE_PROPERTY);
		if (description == null || !new File(description).isFile()) {
			return null;
		}
		Properties properties = new Properties();
		try (Reader reader = new FileReader(description)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new HSTHIDException(e.getMessage());
		}
		HSTDeviceType deviceType = new HSTDeviceType(properties.getProperty("mid"), properties.getProperty("vid"));
		HSTCedarDevice device = new HSTCedarDevice(new HSTDeviceInformation(properties.getProperty("serialNumber"), deviceType));
		if (!device.isSupported(deviceType)) {
			throw new HSTDeviceUnsupportedException("Unsupported ApneaLink: " + deviceType);
		}
		return device;
	}
}
