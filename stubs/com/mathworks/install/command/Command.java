package com.mathworks.install.command;

/** Stand-in for the installer framework's install Command: an element type only. */
public interface Command {
}
