/*
 * Adapts a Nox recorder, seen as a mounted card volume, to the HSTDevice interface by holding its
 * device information and drive letter, both supplied at construction. No handle is opened, so
 * close and both initialization steps do nothing. The initialization status is worked out only
 * from the two stored values. deviceSetup writes setup data to the volume's root through
 * NoxDeviceUtils.
 */
package syneza.cardtocloud.hst.common;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import netscape.javascript.JSObject;

public class NoxDevice implements HSTDevice {
	private HSTDeviceInformation deviceInfo;

    protected static final String NOX_MID;
    protected static final List<String> NOX_VID_LIST;

    static {
        NOX_MID = "3";
        NOX_VID_LIST = Collections.unmodifiableList(Arrays.asList("1"));
    }
    
    private char driveLetter;

    @Override
    public HSTDeviceInformation getDeviceInfo() throws HSTException, HSTHIDException {
        return deviceInfo;
    }

    @Override
    public boolean isSupported(HSTDeviceType deviceType) {
        // Matches only when the type's mid equals NOX_MID and its vid is in NOX_VID_LIST; a null
        // type returns false.
        return deviceType != null && NOX_MID.equals(deviceType.getMid()) && NOX_VID_LIST.contains(deviceType.getVid());
    }

    @Override
    public char getDriveLetter() throws HSTHIDException {
        return driveLetter;
    }

    @Override
    public HSTDeviceInitializationStatus getInitializationStatus() throws HSTException, HSTHIDException {
        // COMPLETED needs non-null info and an ASCII letter: 'E' passes, while '1' or '\0' gives
        // UNKNOWN.
        if (deviceInfo == null || !isValidDriveLetter(driveLetter)) {
            return HSTDeviceInitializationStatus.UNKNOWN;
        }
        return HSTDeviceInitializationStatus.COMPLETED;
    }

    @Override
    public void startInitialization()
            throws HSTException, HSTHIDException, HSTDoubleInitializationException {

    }

    @Override
    public void postInitialization(HSTDateTimeFormatter dateTime) throws HSTException, HSTHIDException {

    }

    /**
     * IOException and ParseException are rethrown as HSTException carrying only the original
     * message.
     */
    public void deviceSetup(JSObject noxDeviceSetup, Date currentDate) throws HSTException, HSTHIDException {
        try {
            NoxDeviceUtils.deviceSetup(getRootFile(), noxDeviceSetup, currentDate);
        } catch (IOException e) {
            throw new HSTException(e.getMessage());
        } catch (ParseException e) {
            throw new HSTException(e.getMessage());
        }
        
    }
    private File getRootFile() {
        // A char plus a String concatenates, so 'E' gives the path "E:".
        return new File(driveLetter + ":");
    }
    
	@Override
	public void close() throws HSTHIDException {
		//Do nothing
	}
	private boolean isValidDriveLetter(char c){
	    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

    /**
     * Names the constructor parameters for bean tools that build instances by property name.
     */
    @ConstructorProperties({"deviceInfo", "driveLetter"})
    public NoxDevice(HSTDeviceInformation deviceInfo, char driveLetter) {
        this.deviceInfo = deviceInfo;
        this.driveLetter = driveLetter;
    }
}
