package syneza.cardtocloud.model;

import java.util.Map;

import lombok.Data;

/**
 * Settings files (name to content, Base64 in JSON) to write to one of the writable volumes.
 */
@Data
public class CardSettings {
    private String volume;
    private Map<String, byte[]> files;
}
