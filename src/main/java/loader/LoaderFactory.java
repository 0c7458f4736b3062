/*
 * Builds one ModelLoader from a MultiLoaderFactory that the caller passes in.
 */
package loader;

/**
 * Builds a model loader.
 */
public interface LoaderFactory {

    ModelLoader createLoader(MultiLoaderFactory multiFactory);
}
