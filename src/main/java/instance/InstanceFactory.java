/*
 * Produces an Object on each createPair call; implementations decide what it is.
 */
package instance;

/**
 * Makes an object out of the dependencies it holds.
 */
public interface InstanceFactory {

    Object createPair();
}
