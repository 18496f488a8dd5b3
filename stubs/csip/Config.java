/*
 * Stand-in for the CSIP client library's csip.Config, which no registry
 * serves: settings are read from the Java system properties.
 */
package csip;

public class Config {

    public static String getString(String key, String def) {
        return System.getProperty(key, def);
    }
}
