package syneza.cardtocloud.hst.common;

import lombok.Value;
import netscape.javascript.JSObject;

@Value
public class HSTDeviceInformation {
	String serialNumber;
	HSTDeviceType deviceType;

	/**
	 * A recorder is known by its serial number: the one the page read before is the one found now.
	 */
	public boolean isSameDevice(JSObject originalDeviceInfo) {
		return serialNumber.equals(originalDeviceInfo.getMember("serialNumber"));
	}
}
