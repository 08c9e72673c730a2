/*
 * Splits a slash-separated path into its non-empty segments; for example, "/a/b" and "a//b/" both
 * give [a, b].
 */
package core;

import java.util.ArrayList;

public final class NodePath {

    private final ArrayList<String> segments = new ArrayList<>();

    public NodePath(String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
    }

    /**
     * Returns a copy, so changing the list leaves this path intact.
     */
    public ArrayList<String> segments() {
        return new ArrayList<>(segments);
    }
}
