/*
 * Lets callers post a named action with string fields to the server.
 */
package com.dn.casual.galaxyshooter;

import java.util.Map;

public interface MainRepository {
    void postAction(String action, Map<String, String> body);
}
