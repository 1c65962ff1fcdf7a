package com.mathworks.addons_search_path_writer;

/** Stand-in for the installer framework's writer of folders the host app adds to its search path. */
public interface AddonsPath {

    /** Records the writer's folders. */
    void addFolders() throws Exception;

    /** Drops the folders that are no longer there to record. */
    void removeFolders() throws Exception;
}
