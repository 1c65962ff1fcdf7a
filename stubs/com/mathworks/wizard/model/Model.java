package com.mathworks.wizard.model;

/** Stand-in for the installer framework's Model: a mutable holder shared between steps. */
public interface Model<T> {
    T get();

    void set(T value);
}
