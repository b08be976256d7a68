/*
 * A card's night-profile folder files, name to bytes, as CardService reads them.
 */
package syneza.cardtocloud.model;

import syneza.cardtocloud.FlowGenCardFilesContent;

import java.util.Map;

public class NightProfileCardData extends FlowGenCardFilesContent {
    public NightProfileCardData(Map<String, byte[]> files) {
        super(files);
    }
}
