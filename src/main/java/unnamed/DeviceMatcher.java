package unnamed;

/**
 * The type Device matcher: tells whether a device model is one of a kind.
 */
abstract class DeviceMatcher {

    /**
     * Tells whether the model matches.
     *
     * @param model the model, may be null
     * @return true if it does
     */
    public abstract boolean matchesDevice(String model);
}
