/*
 * Tracks the registrations and the synced query specs of one server connection; both collections
 * are public and unsynchronized.
 */
package core;

import connection.ServerConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import query.QuerySpec;

public final class Repository {

    public final ServerConnection connection;
    public final List<Registration> registrations = new ArrayList<>();
    public final Set<QuerySpec> synced = new HashSet<>();

    public Repository(ServerConnection connection) {
        this.connection = connection;
    }

    public void register(Registration registration) {
        registrations.add(registration);
    }

    /**
     * List.remove drops the first element equal to the argument. Registrations without their own
     * equals match by identity, and a registration that is absent is ignored.
     */
    public void unregister(Registration registration) {
        registrations.remove(registration);
    }

    /**
     * keep set to true adds the spec to synced and false removes it; HashSet turns a repeated add,
     * or a remove of a missing spec, into a no-op.
     */
    public void updateSync(QuerySpec spec, boolean keep, boolean third) {
        if (keep) {
            synced.add(spec);
        } else {
            synced.remove(spec);
        }
    }
}
