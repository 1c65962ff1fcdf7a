package com.mathworks.wizard.ui;

import com.google.inject.Inject;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.command.Command;

import java.awt.Component;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stand-in for the installer framework's WizardUI: a console UI. Errors and warnings go to standard error, other
 * messages to standard output. With "-MODE silent" a question takes its default answer (no for a yes/no question);
 * otherwise it is asked on the console (end of input gives the default answer).
 */
public class ConsoleWizardUI implements WizardUI {
    private final boolean silent;
    private BufferedReader input;

    @Inject
    public ConsoleWizardUI(Properties properties) {
        silent = "silent".equalsIgnoreCase(properties.getProperty(PropertyKey.MODE.get(), ""));
    }

    @Override
    public void showErrorMessage(String title, String message) {
        System.err.println("Error: " + message);
    }

    @Override
    public boolean getResponseToYesNoQuestion(String title, String message, MessageType messageType) {
        String answer = ask(title + ": " + message + " [y/N] ");
        return answer != null && (answer.equalsIgnoreCase("y") || answer.equalsIgnoreCase("yes"));
    }

    @Override
    public Response getResponseToQuestion(String title, String message, MessageType messageType, OptionType options) {
        Response fallback = options.getDefaultResponse();
        String answer = ask(title + ": " + message + " [" + fallback + "] ");
        if (answer != null) {
            for (Response response : Response.values()) {
                if (response.name().equalsIgnoreCase(answer.trim())) {
                    return response;
                }
            }
        }
        return fallback;
    }

    /** The line typed, or null in silent mode and at the end of input. */
    private synchronized String ask(String question) {
        if (silent) {
            return null;
        }
        System.out.print(question);
        System.out.flush();
        try {
            if (input == null) {
                input = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
            }
            return input.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void setTitle(String title) {
        System.out.println(title);
    }

    @Override
    public boolean showWarningMessage(String title, String message) {
        System.err.println("Warning: " + message);
        return true;
    }

    @Override
    public void showInfoMessage(String title, String message) {
        System.out.println(message);
    }

    @Override
    public void showInfoMessage(String title, Component messageComponent) {
        System.out.println(title);
    }

    @Override
    public boolean showPlainMessage(String title, Component messageComponent) {
        System.out.println(title);
        return true;
    }

    @Override
    public void showPanel(JPanel panel, String helpKey, JPanel wizardStatusPanel, JButton readmeButton,
                          Command readmeCommand, String readmeKey, String readmeSupplierID) {
        throw new UnsupportedOperationException("ConsoleWizardUI.showPanel: not provided by the stand-in");
    }

    @Override
    public boolean showMessageWithoutHidingProgressDialog(String title, Component messageComponent) {
        System.out.println(title);
        return true;
    }

    @Override
    public void setIconImages(List<Image> icons) {
    }

    @Override
    public void closeAndDispose() {
    }

    @Override
    public void showProgress(String message, String secondaryMessage, Command cancelCommand) {
        System.out.println(secondaryMessage == null || secondaryMessage.isEmpty() ? message : message + ": " + secondaryMessage);
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showBusyCursor(Command command) {
    }

    @Override
    public void hideBusyCursor() {
    }
}
