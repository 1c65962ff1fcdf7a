package com.mathworks.wizard.worker;

/** Stand-in for the installer framework's WorkerFactory: passed through only; steps run on the launcher's thread. */
public interface WorkerFactory {
}
