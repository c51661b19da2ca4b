package common;

/** A screen that takes the scans of a handheld scanner. */
public interface HandheldScanCallback {
}
