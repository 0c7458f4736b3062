/*
 * Keeps one ApiService for the whole app, built on the first get() from the holder's base address.
 */
package api;

/**
 * Holds the app's one API client, made on first use.
 */
public final class ApiClientHolder {

    public static ApiService instance;

    public final String baseUrl = "https://app100.photobook.example//api/";

    public static ApiService create(ApiClientHolder holder) {
        return new ApiService(holder.baseUrl);
    }

    /** The one client, made on first use. */
    public static synchronized ApiService get() {
        // synchronized makes concurrent first calls build only one client.
        if (instance == null) {
            instance = create(new ApiClientHolder());
        }
        return instance;
    }
}
