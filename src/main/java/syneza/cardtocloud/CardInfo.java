package syneza.cardtocloud;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The five values that tell a flow generator's card; equal values mean the same card.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
public class CardInfo {
    private final String serialNumber;
    private final String metaDataId;
    private final String versionId;
    private final String startDate;
    private final String nightProfileEnabled;
}
