package api;

/**
 * The outcome of an API call that a ResultHandler gets.
 */
public abstract class ApiResult {
}
