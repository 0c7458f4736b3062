/*
 * Stand-in: a renamed asset stream opener of MultiTypeHandler's stream kind (openStream).
 */
package assets;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets by its name.
 */
public interface AssetOpener {

    InputStream open(String name) throws IOException;
}
