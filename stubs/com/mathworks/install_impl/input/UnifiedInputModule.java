package com.mathworks.install_impl.input;

import com.google.inject.AbstractModule;

/** Stand-in for the installer framework's UnifiedInputModule: binds what a run reads its input from. */
public class UnifiedInputModule extends AbstractModule {
    @Override
    protected void configure() {
    }
}
