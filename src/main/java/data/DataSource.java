package data;

/**
 * Where a service's data comes from.
 */
public interface DataSource {
}
