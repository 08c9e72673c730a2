/*
 * Empty value type passed to a ResumableTask and checked by identity.
 */
package channels;

public final class ChannelSignal {}
