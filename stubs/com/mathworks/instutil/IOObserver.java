package com.mathworks.instutil;

/** Stand-in for the installer framework's IOObserver: told of a transfer's progress. */
@FunctionalInterface
public interface IOObserver {

    /**
     * Called with the number of bytes transferred so far.
     *
     * @return true to stop the transfer
     */
    boolean update(long bytesTransferred);
}
