/*
 * Stand-in: Glide's MultiModelLoaderFactory under a renamed package, the registry the library loader
 * kinds of MultiTypeHandler and MultiTypeCallback are given.
 */
package loader;

/**
 * The loader registry a LoaderFactory is given when it builds its loader.
 */
public class MultiLoaderFactory {
}
