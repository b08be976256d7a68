/*
 * A typed holder of a card folder's files, name to bytes.
 */
package syneza.cardtocloud;

import java.util.Map;

public class FlowGenCardSettings extends FlowGenCardFilesContent {
    public FlowGenCardSettings(Map<String, byte[]> files) {
        super(files);
    }
}
