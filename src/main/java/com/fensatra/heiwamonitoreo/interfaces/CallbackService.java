/*
 * A single hook with no arguments and no result, which callers invoke to signal an implementer.
 */
package com.fensatra.heiwamonitoreo.interfaces;

public interface CallbackService {
    void callback();
}
