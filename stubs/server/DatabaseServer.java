// A small working replacement for the database server: it keeps the writes to make when a client goes away.
package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DatabaseServer {

    public final Map<String, Object> onDisconnect = new HashMap<>();

    public String request(String action, List<String> path, Object data) {
        if (!action.equals("oc")) {
            return "Unknown action: " + action;
        }
        String prefix = path.isEmpty() ? "" : String.join("/", path) + "/";
        onDisconnect.keySet().removeIf(key -> (key + "/").startsWith(prefix));
        return "ok";
    }
}
