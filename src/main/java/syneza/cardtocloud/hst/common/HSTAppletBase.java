/*
 * Detects which supported recording device is attached and runs a caller-supplied DeviceAction
 * against it, and reports device information to page JavaScript through named callbacks.
 * withDeviceAction probes for an ApneaLink device through the Cedar HID API and for a Nox card
 * volume, then chooses one of them. tryApnealinkDownload or tryNoxDownload opens the chosen
 * device, runs the action and returns its result. withSameDeviceAction adds a check that the
 * attached device still matches device information the page already holds. getDeviceInformation
 * runs detection inside AccessController.doPrivileged and sends the outcome to the success or
 * failure callback.
 */
package syneza.cardtocloud.hst.common;

import syneza.cardtocloud.AppletLog;
import syneza.cardtocloud.CardException;
import syneza.cardtocloud.MultipleDevicesFoundException;
import syneza.cardtocloud.common.EcoAppletBase;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import netscape.javascript.JSObject;

public class HSTAppletBase extends EcoAppletBase{
    public HSTAppletBase(String startedCallback, String errorReadingCard) {
        super(startedCallback, errorReadingCard);
    } 
    
    /**
     * Wraps the action so that, after a fresh detection, the attached device's info is compared
     * with originalDeviceInfo; a mismatch throws HSTDeviceChangedException and the wrapped action
     * never runs.
     */
    protected <T> T withSameDeviceAction(final JSObject originalDeviceInfo, final DeviceAction<T> action) throws CardException{
        return this.withDeviceAction(new DeviceAction<T>(){
            @Override
            public T execute(HSTDevice device) throws CardException {
                AppletLog.log("Getting device info");
                HSTDeviceInformation info = device.getDeviceInfo();

                if(!info.isSameDevice(originalDeviceInfo)){
                    AppletLog.log("Different device: " + originalDeviceInfo.toString());
                    throw new HSTDeviceChangedException("Different device: " + originalDeviceInfo.toString());
                }

                return action.execute(device);
            }
        });
    }
    
    /**
     * Every call detects from scratch and keeps nothing between calls. If both devices are present
     * it throws MultipleDevicesFoundException, and if neither is present it throws
     * HSTDeviceNotFoundException.
     */
    protected <T> T withDeviceAction(DeviceAction<T> action) throws CardException{
        AppletLog.log("Start fresh round of detection");
        boolean isApnealink = false;
        
        // Unsupported-device and multiple-device errors stop detection at once. Any other failure,
        // including other CardExceptions, is logged and counted as no ApneaLink, so the Nox probe
        // still runs.
        try{
            isApnealink = isApneaLinkPresent();
        }catch(HSTDeviceUnsupportedException e){
            throw e;
        }catch(MultipleDevicesFoundException e){
            throw e;
        }catch(Exception e){
            AppletLog.log("Moving on because Nox might be present");
        }
        
        boolean isNox = false;
        
        // A PrivilegedActionException here counts as no Nox. A MultipleDevicesFoundException from
        // the locator is not caught and reaches the caller.
        try{
            isNox = isNoxPresent();
        }catch(PrivilegedActionException e){
            AppletLog.log("Moving on because Apnealink could have been detected");
        }

        if(isNox && isApnealink){
            throw new MultipleDevicesFoundException("");
        }
        
        if(isApnealink){
            return tryApnealinkDownload(action);
        }else{
            if(isNox){
                return tryNoxDownload(action);
            }else{
                throw new HSTDeviceNotFoundException("");
            }
        }
    }
    /**
     * Presence probe only: the handle is closed straight away, so tryApnealinkDownload has to open
     * the device again.
     */
    private boolean isApneaLinkPresent() throws CardException{
        HSTCedarDevice device = CedarHIDAPI.getInstance().getDevice();
        if(device != null){
            device.close();
            return true;
        }
        return false;
    }
    private boolean isNoxPresent() throws PrivilegedActionException,MultipleDevicesFoundException{
        return NoxDeviceUtils.cardVolumeLocator.locateNoxVolume() != null;
    }
    /**
     * The finally block closes the device whether the action returns or throws, so the action must
     * not keep the device for later use.
     */
    private <T> T tryApnealinkDownload(DeviceAction<T> action) throws CardException{
        HSTCedarDevice device = null;
        
        T retVal = null;
        
        try{
            device = CedarHIDAPI.getInstance().getDevice();

            retVal = action.execute(device);
        }
        finally{
            if(device != null){
                device.close();
            }
        }
        
        return retVal;
    }
    private <T> T tryNoxDownload(DeviceAction<T> action) throws CardException{
        T retVal = null;
        try {
            // The volume is located again here; nothing is reused from isNoxPresent.
            File noxVol = NoxDeviceUtils.cardVolumeLocator.locateNoxVolume();
            HSTDeviceInformation deviceInfo = NoxDeviceUtils.getNoxDeviceInfo(noxVol);
            // The drive letter is the first character of the canonical path, e.g. a volume at E:\
            // gives 'E'. NoxDevice later turns that letter back into the root "E:".
            char driveLetter = noxVol.getCanonicalPath().charAt(0);
            retVal = action.execute(new NoxDevice(deviceInfo, driveLetter));
        } catch (PrivilegedActionException e) {
            throw new HSTException("PrivilegedActionException");
        } catch (IOException e) {
            throw new HSTDeviceNotFoundException("");
        }
        return retVal;
    }
    
    
    /**
     * Only PrivilegedActionException is passed to handlePrivilegedActionException with
     * failureCallback; unchecked exceptions from the action propagate.
     */
    protected void withPrivilegedActionExceptionHandler(String failureCallback, PrivilegedAction action) {
        try{        
            action.execute();
        }catch(PrivilegedActionException e){
            handlePrivilegedActionException(failureCallback, e);
        }
    }

    /**
     * getDeviceInformation calls this hook after reading the info, while the device is still open.
     * Subclasses can override it to do extra work on the device.
     */
    protected void onDeviceInfoQuery(HSTDevice device) throws CardException{
        //Do Nothing
    }
    
    public void getDeviceInformation(final String successCallback, final String failureCallback) {
        withPrivilegedActionExceptionHandler(failureCallback, new PrivilegedAction(){
            public void execute() throws PrivilegedActionException{
                // doPrivileged wraps a checked CardException thrown from run in a
                // PrivilegedActionException. That wrapping is what lets the surrounding handler
                // report detection failures to failureCallback.
                HSTDeviceInformation info = AccessController.doPrivileged(new PrivilegedExceptionAction<HSTDeviceInformation>(){
                    @Override
                    public HSTDeviceInformation run() throws CardException {
                        return withDeviceAction(new DeviceAction<HSTDeviceInformation>(){
                            public HSTDeviceInformation execute(HSTDevice device) throws CardException{
                                HSTDeviceInformation info = device.getDeviceInfo();
                                onDeviceInfoQuery(device);
                                return info;
                            }
                        });
                    }
                });

                // Reached only when detection and the action both succeeded.
                javascriptInvoker.invokeCallback(successCallback, info);
            }
        });
    }
    
    /**
     * Work to run against an opened device; withDeviceAction returns its result to the caller.
     */
    public static interface DeviceAction<T>{
        T execute(HSTDevice device) throws CardException;
    }
    
    public static interface PrivilegedAction{
        void execute() throws PrivilegedActionException;
    }
}
