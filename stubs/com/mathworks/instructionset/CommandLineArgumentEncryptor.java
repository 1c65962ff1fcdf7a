package com.mathworks.instructionset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Stand-in for the installer framework's argument encoder of third-party runs: an object becomes
 * one line of text (Base64 of its Java serialisation), which {@link BatchInstructionSetInstall}
 * decodes. It is an encoding, not encryption.
 */
public final class CommandLineArgumentEncryptor {

    private CommandLineArgumentEncryptor() {
    }

    /** Returns the one-line Base64 text of the serialised {@code argument}. */
    public static String encodeArgumentObject(Serializable argument) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(argument);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Reads back an object written by {@link #encodeArgumentObject}. */
    static Object decodeArgumentObject(String encoded) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.getDecoder().decode(encoded.trim());
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }
}
