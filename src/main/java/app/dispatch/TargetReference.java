/*
 * Wraps the NodePath of an operation's target; QuerySpec.forTarget reuses that same path object.
 */
package app.dispatch;

import core.NodePath;

public final class TargetReference {

    public final NodePath path;

    public TargetReference(NodePath path) {
        this.path = path;
    }
}
