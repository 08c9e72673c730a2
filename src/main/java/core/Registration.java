/*
 * Marker type for the entries a Repository registers and unregisters.
 */
package core;

public interface Registration {
}
