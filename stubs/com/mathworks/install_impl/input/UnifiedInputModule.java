package com.mathworks.install_impl.input;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.SourcePathProvider;

import java.io.File;
import java.util.Properties;

/**
 * Stand-in for the installer framework's UnifiedInputModule: where a run reads from. The launcher binds the parsed
 * arguments (Properties); this module derives the source path (the working folder) and the native-library folder
 * (the ROOTDIR argument, else the working folder).
 */
public class UnifiedInputModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(SourcePathProvider.class).toInstance(() -> System.getProperty("user.dir"));
    }

    @Provides
    File provideNativeLibraryFolder(Properties properties) {
        return new File(properties.getProperty(PropertyKey.ROOTDIR.get(), System.getProperty("user.dir")));
    }
}
