package unnamed;

/**
 * The type Device: what the toolkit knows about the phone.
 */
public final class Device {

    private static final DeviceInfo INFO = new DeviceInfo();

    private Device() {
    }

    public static DeviceInfo getInfo() {
        return INFO;
    }

    /**
     * Gets the platform name (microedition.platform).
     *
     * @return the platform, never null
     */
    public static String getPlatform() {
        String platform = System.getProperty("microedition.platform");
        // A missing property gives the empty string, so callers can match on it without a null
        // check.
        return platform == null ? "" : platform;
    }
}
