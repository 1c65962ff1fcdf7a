package com.mathworks.install_task;

/** Stand-in for the installer framework's BackgroundTask: a long task shown by a status step (marker, no abstract methods). */
public interface BackgroundTask {
}
