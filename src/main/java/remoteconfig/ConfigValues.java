package remoteconfig;

/**
 * A config value readable as several types.
 */
public interface ConfigValues {
    long getLong();
    double getDouble();
    String getString();
    boolean getBoolean();
    int getInt();
}
