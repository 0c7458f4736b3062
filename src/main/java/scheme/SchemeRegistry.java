package scheme;

/**
 * The registry of the connection schemes (http, https) of an HTTP client.
 */
public class SchemeRegistry {
}
