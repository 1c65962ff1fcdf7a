package com.mathworks.dynamic_resource.instructionset;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the notification service client: answers from a local folder, no network. The
 * folder is system property {@code ssi.dynamic.resource.dir}; the reply for a topic is the text of
 * {@code <dir>/<topic>.json} (a topic "name/R2024a" is file "name/R2024a.json"). The endpoints and
 * the token are kept but not used.
 */
public class InstructionSetDynamicResourceImpl implements InstructionSetDynamicResource {

    private final String authNzUrl;
    private final String notificationUrl;
    private final String token;

    public InstructionSetDynamicResourceImpl(String authNzUrl, String notificationUrl, String token) {
        this.authNzUrl = authNzUrl;
        this.notificationUrl = notificationUrl;
        this.token = token;
    }

    /** The topics whose file exists, with the file's text; an empty map when the folder is unset or holds none. */
    @Override
    public Map<String, String> getUpdatedValues(List<String> topics) {
        Map<String, String> replies = new HashMap<>();
        String dir = System.getProperty("ssi.dynamic.resource.dir");
        if (dir == null || dir.isEmpty() || topics == null) {
            return replies;
        }
        for (String topic : topics) {
            Path file;
            try {
                file = Paths.get(dir, topic + ".json");
            } catch (InvalidPathException e) {
                continue;
            }
            if (Files.isRegularFile(file)) {
                try {
                    replies.put(topic, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot read " + file, e);
                }
            }
        }
        return replies;
    }
}
