/*
 * Empty value type delivered to token listeners and compared by identity.
 */
package tokens;

public final class TokenResult {}
