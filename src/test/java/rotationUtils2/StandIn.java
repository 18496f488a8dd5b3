package rotationUtils2;

import crlmod.DataService;
import rotationUtils2.utils.Urls;

/**
 * Starts the CRLMOD data service stand-in once for the test JVM (tests run in
 * target/) and gives the URLs Main uses, which the hosts setting points here.
 */
public class StandIn {

    private static boolean started;

    public static synchronized Urls urls() throws Exception {
        if (!started) {
            DataService.start("../stubs/crlmod-data.json");
            started = true;
        }
        Urls urls = new Urls();
        urls.setOperations("http://rotation-data.example:8092/csip-crlmod/d/operation/2.0");
        urls.setCrops("http://rotation-data.example:8092/csip-crlmod/d/crop/2.0");
        urls.setResidue("http://rotation-data.example:8092/csip-crlmod/d/residue/2.0");
        return urls;
    }
}
