package com.mathworks.wizard;

/** Stand-in for the installer framework's Step: one unit of work of a workflow; a thrown exception fails the run. */
public interface Step {
    void run() throws Exception;
}
