package syneza.cardtocloud;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The files of one folder of the card: name to content (Base64 in JSON).
 */
@Getter
@AllArgsConstructor
public class FlowGenCardFilesContent {
    private final Map<String, byte[]> files;
}
