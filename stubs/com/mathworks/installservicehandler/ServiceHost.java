package com.mathworks.installservicehandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer framework's service handler, the host's part only: reads lines
 * {@code <Container> <method> <json>} from standard input, calls that method of the service
 * container {@code com.mathworks.supportsoftwareinstaller.services.<Container>} (one instance per
 * container for the whole run) with the JSON text, and prints the JSON answer, or the exception the
 * method throws, on one line. Blank lines and lines starting with {@code #} are skipped. Whatever
 * else the calls print goes to standard error, so that standard output holds one answer per line.
 */
public final class ServiceHost {

    private static final String CONTAINER_PACKAGE = "com.mathworks.supportsoftwareinstaller.services.";

    private final Map<String, Object> containers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        ServiceHost host = new ServiceHost();
        PrintStream answers = System.out;
        System.setOut(System.err);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                answers.println(host.call(line.trim()));
            }
        }
        // Ends the run at the end of the input: threads the calls leave behind (e.g. executors the
        // add-on bridge starts for its observers) would keep the process alive.
        System.exit(0);
    }

    /** Runs one request line and returns its answer line. */
    public String call(String line) {
        String[] parts = line.split("\\s+", 3);
        try {
            if (parts.length < 2) {
                throw new IllegalArgumentException("Expected <Container> <method> <json>: " + line);
            }
            Object container = containers.get(parts[0]);
            if (container == null) {
                container = Class.forName(CONTAINER_PACKAGE + parts[0]).getDeclaredConstructor().newInstance();
                containers.put(parts[0], container);
            }
            Method method = container.getClass().getMethod(parts[1], String.class);
            return String.valueOf(method.invoke(container, parts.length > 2 ? parts[2] : "{}"));
        } catch (InvocationTargetException e) {
            return "Exception: " + e.getCause();
        } catch (Exception e) {
            return "Exception: " + e;
        }
    }
}
