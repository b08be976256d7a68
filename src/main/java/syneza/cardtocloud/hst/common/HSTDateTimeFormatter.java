package syneza.cardtocloud.hst.common;

/**
 * The date and time a recorder is set to after its initialization.
 */
public interface HSTDateTimeFormatter {
}
