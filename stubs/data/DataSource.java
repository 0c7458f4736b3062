/*
 * Stand-in: a renamed dependency-injection type (a bound service's data source) of
 * MultiTypeHandler's factory kind.
 */
package data;

/**
 * Where a service's data comes from.
 */
public interface DataSource {
}
