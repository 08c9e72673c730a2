/*
 * Pairs a repository with one query spec, which is fixed at construction and read through spec().
 */
package app.dispatch;

import core.Repository;
import query.QuerySpec;

public final class QueryHandle {

    public final Repository repository;
    private final QuerySpec spec;

    public QueryHandle(Repository repository, QuerySpec spec) {
        this.repository = repository;
        this.spec = spec;
    }

    public QuerySpec spec() {
        return spec;
    }
}
