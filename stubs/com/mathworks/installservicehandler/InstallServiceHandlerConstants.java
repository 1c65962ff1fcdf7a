package com.mathworks.installservicehandler;

/** Stand-in for the installer framework's service-handler constants interface: a marker the project's constant classes implement. */
public interface InstallServiceHandlerConstants {
}
