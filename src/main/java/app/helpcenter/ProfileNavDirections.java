/*
 * Marker interface without members; implementers inherit no methods.
 */
package app.helpcenter;

public interface ProfileNavDirections {}
