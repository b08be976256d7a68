/*
 * Holds Nox recording setup values and renders them as a flat object string. Lombok generates the
 * setters and a value-based equals and hashCode over all six fields.
 */
package syneza.cardtocloud.hst.common;

import syneza.cardtocloud.JsonObject;
import syneza.cardtocloud.JsonUtil;

import lombok.EqualsAndHashCode;
import lombok.Setter;

@Setter
@EqualsAndHashCode
public class NoxDeviceSetup implements JsonObject {
    private String recordingDate;
    private String recordingTime;
    private String batteryType;
    private String thermistor;
    private String oximeterPIN;
    private String languageCode;
    
    @Override
    public String toJson() {
        // Keys and values are in single quotes. Every field goes through JsonUtil.nullToEmpty, so
        // unset fields still appear as keys.
        return String.format(
                "{'recordingDate':'%s', 'recordingTime':'%s', 'batteryType':'%s', 'thermistor':'%s', 'oximeterPIN':'%s', 'languageCode':'%s'}",
                JsonUtil.nullToEmpty(recordingDate),
                JsonUtil.nullToEmpty(recordingTime),
                JsonUtil.nullToEmpty(batteryType),
                JsonUtil.nullToEmpty(thermistor),
                JsonUtil.nullToEmpty(oximeterPIN),
                JsonUtil.nullToEmpty(languageCode)
                );
    }
}
