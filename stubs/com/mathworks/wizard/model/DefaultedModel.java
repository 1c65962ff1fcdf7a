package com.mathworks.wizard.model;

/** Stand-in for the installer framework's DefaultedModel: a model that falls back to a default value. */
public interface DefaultedModel<T> extends Model<T> {
}
