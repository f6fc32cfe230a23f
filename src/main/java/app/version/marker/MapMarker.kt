package app.version.marker

/**
 * Marker interface for different `map` implementing classes.
 */
public interface MapMarker
