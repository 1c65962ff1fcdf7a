package com.mathworks.wizard.model;

/** Stand-in for the installer framework's DefaultedModelImpl: get() returns the set value, or the default while none is set. */
public class DefaultedModelImpl<T> extends ModelImpl<T> implements DefaultedModel<T> {
    private final T defaultValue;

    public DefaultedModelImpl(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T get() {
        T value = super.get();
        return value != null ? value : defaultValue;
    }
}
