/*
 * Holds volume paths, as CardService lists the writable ones for callers.
 */
package syneza.cardtocloud.cardsettings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class WriteableVolumeList {
    private final List<String> volumes;
}
