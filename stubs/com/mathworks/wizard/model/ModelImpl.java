package com.mathworks.wizard.model;

/** Stand-in for the installer framework's ModelImpl: a plain thread-safe value holder. */
public class ModelImpl<T> implements Model<T> {
    private volatile T value;

    public ModelImpl() {
    }

    public ModelImpl(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
