/*
 * Reads and writes flow-generator cards among the volumes that CardVolumeLocator reports. A card
 * is the first volume that holds CARD_INFO_FILE, and the properties in that file give its
 * CardInformation. Each folder read locates the card again and compares its information with the
 * information the caller holds, so data from a card swapped in meanwhile is refused. A folder's
 * content is the regular files directly inside it, keyed by name. Settings are written only to a
 * path that getVolumes lists as writable, and failures reach the caller as CallbackErrors with the
 * device-not-found or device-changed code.
 */
package syneza.cardtocloud.service;

import com.google.common.io.Files;

import syneza.cardtocloud.CardInfo;
import syneza.cardtocloud.CardInformation;
import syneza.cardtocloud.CardVolumeLocator;
import syneza.cardtocloud.FlowGenCardFilesContent;
import syneza.cardtocloud.FlowGenCardSettings;
import syneza.cardtocloud.cardsettings.WriteableVolumeList;
import syneza.cardtocloud.model.CardSettings;
import syneza.cardtocloud.model.NightProfileCardData;
import syneza.webstart.error.ApplicationError;
import syneza.webstart.error.CallbackErrorFactory;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.inject.Inject;

import lombok.AllArgsConstructor;

/**
 * A flow generator's card is a volume with CARD_INFO_FILE at its root; its settings, summary and
 * night-profile data are the files of one folder each.
 */
@AllArgsConstructor(onConstructor=@__(@Inject))
public class CardService {
    public static final String CARD_INFO_FILE = "card-info.properties";
    public static final String SETTINGS_FOLDER = "SETTINGS";
    public static final String SUMMARY_FOLDER = "SUMMARY";
    public static final String NIGHT_PROFILE_FOLDER = "NIGHTPROFILE";

    private final CardVolumeLocator cardVolumeLocator;
    private final CallbackErrorFactory callbackErrorFactory;

    public CardInformation getCardInformation() throws IOException {
        return readCardInformation(locateCard());
    }

    public FlowGenCardSettings findSettingsDataOnCardIfCardIsSame(CardInfo cardInfo) throws IOException {
        return new FlowGenCardSettings(readFolderIfCardIsSame(cardInfo, SETTINGS_FOLDER));
    }

    public FlowGenCardFilesContent findSummaryDataOnCardIfCardIsSame(CardInfo cardInfo) throws IOException {
        return new FlowGenCardFilesContent(readFolderIfCardIsSame(cardInfo, SUMMARY_FOLDER));
    }

    public NightProfileCardData findNightProfileOnCardIfCardIsSame(CardInfo cardInfo) throws IOException {
        return new NightProfileCardData(readFolderIfCardIsSame(cardInfo, NIGHT_PROFILE_FOLDER));
    }

    /**
     * Puts the files in the settings folder of the chosen volume, which must be a writable one.
     */
    public void writeSettingsToCard(CardSettings cardSettings) throws IOException {
        // The volume is compared as a string against each writable volume's File.getPath, so it
        // must match that form exactly. Otherwise the request is refused before anything is
        // written.
        if (!getVolumes().getVolumes().contains(cardSettings.getVolume())) {
            throw callbackErrorFactory.createCallbackError(ApplicationError.DEVICE_NOT_FOUND.getErrorCode(),
                    "Not a writable volume: " + cardSettings.getVolume());
        }
        File settingsFolder = new File(cardSettings.getVolume(), SETTINGS_FOLDER);
        settingsFolder.mkdirs();
        for (Map.Entry<String, byte[]> file : cardSettings.getFiles().entrySet()) {
            // Files.write replaces an existing file of the same name; other files in the folder
            // are kept.
            Files.write(file.getValue(), new File(settingsFolder, file.getKey()));
        }
    }

    public WriteableVolumeList getVolumes() {
        // canWrite drops read-only volumes. With hst.volumes set, the candidates are the listed
        // folders.
        return new WriteableVolumeList(cardVolumeLocator.getVolumes().stream().filter(File::canWrite)
                .map(File::getPath).collect(Collectors.toList()));
    }

    private File locateCard() {
        // When several volumes hold the file, the first in volume order is taken as the card.
        List<File> cards = cardVolumeLocator.locate(CARD_INFO_FILE);
        if (cards.isEmpty()) {
            throw callbackErrorFactory.createCallbackError(ApplicationError.DEVICE_NOT_FOUND.getErrorCode(),
                    "No card among " + cardVolumeLocator.getVolumes());
        }
        return cards.get(0);
    }

    private Map<String, byte[]> readFolderIfCardIsSame(CardInfo cardInfo, String folder) throws IOException {
        File card = locateCard();
        // Lombok's equals on CardInfo accepts a CardInformation, so only the five values decide. A
        // serial number of 232 against a card's 231 counts as another card, and so does a value
        // that is present on one side and null on the other.
        if (!cardInfo.equals(readCardInformation(card))) {
            throw callbackErrorFactory.createCallbackError(ApplicationError.DEVICE_CHANGED.getErrorCode(),
                    "Another card in " + card);
        }
        // A TreeMap keeps the file names sorted, so the files serialize in name order.
        Map<String, byte[]> files = new TreeMap<>();
        // Only regular files directly inside the folder count. listFiles gives null when the
        // folder is absent, which leaves an empty map rather than an error.
        File[] folderFiles = new File(card, folder).listFiles(File::isFile);
        if (folderFiles != null) {
            for (File file : folderFiles) {
                files.put(file.getName(), Files.toByteArray(file));
            }
        }
        return files;
    }

    private CardInformation readCardInformation(File card) throws IOException {
        Properties values = new Properties();
        // The properties are read as UTF-8 text; a key that is absent comes back as null.
        try (Reader reader = Files.newReader(new File(card, CARD_INFO_FILE), StandardCharsets.UTF_8)) {
            values.load(reader);
        }
        return new CardInformation(values.getProperty("serialNumber"), values.getProperty("metaDataId"),
                values.getProperty("versionId"), values.getProperty("startDate"), values.getProperty("nightProfileEnabled"));
    }
}
