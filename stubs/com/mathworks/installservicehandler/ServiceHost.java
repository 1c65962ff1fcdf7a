package com.mathworks.installservicehandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the installer framework's service handler, the host's part only: reads lines
 * {@code <Container> <method> <json>} from standard input, calls that method of the service
 * container {@code com.mathworks.supportsoftwareinstaller.services.<Container>} (one instance per
 * container for the whole run) with the JSON text, and prints the JSON answer, or the exception the
 * method throws, on one line. Blank lines and lines starting with {@code #} are skipped. A line
 * starting with {@code &} is called on its own thread, as the front end's calls run while a long one
 * is busy; its answer is printed when it ends. Whatever else the calls print goes to standard
 * error, so that standard output holds one answer per line.
 */
public final class ServiceHost {

    private static final String CONTAINER_PACKAGE = "com.mathworks.supportsoftwareinstaller.services.";

    private final Map<String, Object> containers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        ServiceHost host = new ServiceHost();
        PrintStream answers = System.out;
        System.setOut(System.err);
        List<Thread> running = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("&")) {
                String request = line.substring(1).trim();
                Thread call = new Thread(() -> answers.println(host.call(request)));
                running.add(call);
                call.start();
            } else if (!line.trim().isEmpty() && !line.startsWith("#")) {
                answers.println(host.call(line.trim()));
            }
        }
        for (Thread call : running) {
            call.join();
        }
        // Ends the run once the calls have answered: threads the calls leave behind (e.g. executors
        // the add-on bridge starts for its observers) would keep the process alive.
        System.exit(0);
    }

    /** Runs one request line and returns its answer line. */
    private String call(String line) {
        String[] parts = line.split("\\s+", 3);
        try {
            if (parts.length < 2) {
                throw new IllegalArgumentException("Expected <Container> <method> <json>: " + line);
            }
            Object container;
            synchronized (containers) {
                container = containers.get(parts[0]);
                if (container == null) {
                    container = Class.forName(CONTAINER_PACKAGE + parts[0]).getDeclaredConstructor().newInstance();
                    containers.put(parts[0], container);
                }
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
