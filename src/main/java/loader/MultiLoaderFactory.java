package loader;

/**
 * The loader registry a LoaderFactory is given when it builds its loader.
 */
public class MultiLoaderFactory {
}
