/*
 * Registration that ties a repository to a path and to the query spec listened on there.
 */
package core;

import query.QuerySpec;

public final class PathRegistration implements Registration {

    public final Repository repository;
    public final NodePath path;
    public final QuerySpec spec;

    public PathRegistration(Repository repository, NodePath path, QuerySpec spec) {
        this.repository = repository;
        this.path = path;
        this.spec = spec;
    }
}
