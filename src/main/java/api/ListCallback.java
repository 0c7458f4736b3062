/*
 * Callback that receives the list a successful API call returned.
 */
package api;

import java.util.List;

/**
 * Gets the list an API call answered with.
 */
public interface ListCallback {

    void onSuccess(List<?> list);
}
