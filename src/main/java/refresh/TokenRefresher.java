/*
 * Owns the shared logger that token-refresh code and its failure listener write to.
 */
package refresh;

import java.util.logging.Logger;

public final class TokenRefresher {

    public static final Logger LOG = Logger.getLogger(TokenRefresher.class.getName());
}
