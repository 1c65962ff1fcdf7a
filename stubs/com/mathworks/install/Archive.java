package com.mathworks.install;

/** Stand-in for the installer framework's Archive: an element type only. */
public interface Archive {
}
