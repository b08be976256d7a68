/*
 * Reads and writes the files by which a Nox volume is known. The serial number is read from
 * SERIAL_NUMBER_FILE, trimmed, and paired with NoxDevice's fixed device type. The page's set-up
 * object is checked first by a strict parse of its recording date and time; only then is it
 * written as JSON to SETUP_FILE, followed by the current date in SETUP_DATE_FILE. A failed parse
 * therefore leaves the volume untouched.
 */
package syneza.cardtocloud.hst.common;

import com.google.common.io.Files;

import syneza.cardtocloud.CardVolumeLocator;
import syneza.cardtocloud.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import netscape.javascript.JSObject;

/**
 * A Nox volume holds its serial number in SERIAL_NUMBER_FILE; the set-up is written beside it.
 */
public class NoxDeviceUtils {
	public static final String SERIAL_NUMBER_FILE = "nox-serial.txt";
	public static final String SETUP_FILE = "nox-setup.json";
	public static final String SETUP_DATE_FILE = "nox-setup-date.txt";
	private static final String RECORDING_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String SETUP_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	public static final CardVolumeLocator cardVolumeLocator = new CardVolumeLocator();

	public static HSTDeviceInformation getNoxDeviceInfo(File noxVolume) throws IOException {
		// trim drops the trailing newline, so a file holding NX-42 followed by a newline gives the
		// serial number NX-42.
		String serialNumber = Files.asCharSource(new File(noxVolume, SERIAL_NUMBER_FILE), StandardCharsets.UTF_8).read().trim();
		// The vid is the first entry of NoxDevice.NOX_VID_LIST.
		return new HSTDeviceInformation(serialNumber, new HSTDeviceType(NoxDevice.NOX_MID, NoxDevice.NOX_VID_LIST.get(0)));
	}

	/**
	 * Writes the set-up and the current date to the volume, once the recording date and time parse.
	 */
	public static void deviceSetup(File root, JSObject setup, Date currentDate) throws IOException, ParseException {
		NoxDeviceSetup noxDeviceSetup = new NoxDeviceSetup();
		String recordingDate = getMember(setup, "recordingDate");
		String recordingTime = getMember(setup, "recordingTime");
		SimpleDateFormat recordingFormat = new SimpleDateFormat(RECORDING_FORMAT);
		// Non-lenient parsing rejects out-of-range fields such as hour 25 or month 13 with a
		// ParseException instead of rolling them over.
		recordingFormat.setLenient(false);
		// Nulls become empty strings, so a missing date or time also fails the parse. The parsed
		// Date is discarded, because the parse serves only as a check.
		recordingFormat.parse(JsonUtil.nullToEmpty(recordingDate) + " " + JsonUtil.nullToEmpty(recordingTime));

		noxDeviceSetup.setRecordingDate(recordingDate);
		noxDeviceSetup.setRecordingTime(recordingTime);
		noxDeviceSetup.setBatteryType(getMember(setup, "batteryType"));
		noxDeviceSetup.setThermistor(getMember(setup, "thermistor"));
		noxDeviceSetup.setOximeterPIN(getMember(setup, "oximeterPIN"));
		noxDeviceSetup.setLanguageCode(getMember(setup, "languageCode"));

		// The set-up is written before the date, so an IOException while writing the set-up leaves
		// no date file.
		write(new File(root, SETUP_FILE), noxDeviceSetup.toJson());
		write(new File(root, SETUP_DATE_FILE), new SimpleDateFormat(SETUP_DATE_FORMAT).format(currentDate));
	}

	/**
	 * A null member stays null; any other value becomes its toString.
	 */
	private static String getMember(JSObject setup, String name) {
		Object value = setup.getMember(name);
		return value == null ? null : value.toString();
	}

	private static void write(File file, String content) throws IOException {
		Files.asCharSink(file, StandardCharsets.UTF_8).write(content);
	}
}
