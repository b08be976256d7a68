package syneza.cardtocloud;

/**
 * The five values read from the card in the PC.
 */
public class CardInformation extends CardInfo {
    public CardInformation(String serialNumber, String metaDataId, String versionId, String startDate, String nightProfileEnabled) {
        super(serialNumber, metaDataId, versionId, startDate, nightProfileEnabled);
    }
}
