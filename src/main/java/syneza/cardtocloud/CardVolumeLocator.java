package syneza.cardtocloud;

import com.google.common.base.Splitter;

import syneza.cardtocloud.hst.common.NoxDeviceUtils;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Finds recorders and cards among the volume roots of this PC, or among the folders that the
 * system property hst.volumes names (separated by the path separator), which then stand in for
 * drives.
 */
public class CardVolumeLocator {
	public static final String VOLUMES_PROPERTY = "hst.volumes";

	public List<File> getVolumes() {
		String volumes = System.getProperty(VOLUMES_PROPERTY);
		if (volumes == null) {
			return Arrays.asList(File.listRoots());
		}
		return Splitter.on(File.pathSeparator).omitEmptyStrings().splitToList(volumes).stream()
				.map(File::new).collect(Collectors.toList());
	}

	/**
	 * The volumes that hold the given file at their root.
	 */
	public List<File> locate(String fileName) {
		return getVolumes().stream().filter(volume -> new File(volume, fileName).isFile()).collect(Collectors.toList());
	}

	/**
	 * The one Nox volume, or null when there is none.
	 */
	public File locateNoxVolume() throws PrivilegedActionException, MultipleDevicesFoundException {
		List<File> noxVolumes = AccessController.doPrivileged(
				(PrivilegedExceptionAction<List<File>>) () -> locate(NoxDeviceUtils.SERIAL_NUMBER_FILE));
		if (noxVolumes.size() > 1) {
			throw new MultipleDevicesFoundException("Nox volumes: " + noxVolumes);
		}
		return noxVolumes.isEmpty() ? null : noxVolumes.get(0);
	}
}
