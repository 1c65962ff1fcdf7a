package com.mathworks.install.input;

/** Stand-in for the installer framework's ComponentURLProvider: asks for components and later gives their URLs. */
public interface ComponentURLProvider {
    String getURL(String name, String version);

    void add(String name, String version);
}
