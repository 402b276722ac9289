/*
 * Matches a device when its lowercased model name contains any of three fixed substrings; a null
 * model never matches.
 */
package unnamed;

final class DeviceQuirks
extends DeviceMatcher
{
    public final boolean matchesDevice(String model)
    {
        if (model != null)
        {
            if (model.toLowerCase().indexOf("p990") >= 0)
            {
                return true;
            }

            if (model.toLowerCase().indexOf("m600") >= 0)
            {
                return true;
            }

            if (model.toLowerCase().indexOf("w950") >= 0)
            {
                return true;
            }
        }

        return false;
    }
}
