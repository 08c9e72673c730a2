/*
 * Identifies a query by its path; forTarget reuses the target's NodePath object instead of copying
 * it.
 */
package query;

import app.dispatch.TargetReference;
import core.NodePath;

public final class QuerySpec {

    public final NodePath path;

    public QuerySpec(NodePath path) {
        this.path = path;
    }

    public static QuerySpec forTarget(TargetReference target) {
        return new QuerySpec(target.path);
    }
}
