package com.mathworks.wizard.ui;

import com.mathworks.wizard.command.Command;

import java.awt.Component;
import java.awt.Image;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;

/** Stand-in for the installer framework's WizardUI: where a run shows its messages and asks its questions. */
public interface WizardUI {
    void showErrorMessage(String title, String message);

    boolean getResponseToYesNoQuestion(String title, String message, MessageType messageType);

    Response getResponseToQuestion(String title, String message, MessageType messageType, OptionType options);

    void setTitle(String title);

    boolean showWarningMessage(String title, String message);

    void showInfoMessage(String title, String message);

    void showInfoMessage(String title, Component messageComponent);

    boolean showPlainMessage(String title, Component messageComponent);

    void showPanel(JPanel panel, String helpKey, JPanel wizardStatusPanel, JButton readmeButton, Command readmeCommand,
                   String readmeKey, String readmeSupplierID);

    boolean showMessageWithoutHidingProgressDialog(String title, Component messageComponent);

    void setIconImages(List<Image> icons);

    void closeAndDispose();

    void showProgress(String message, String secondaryMessage, Command cancelCommand);

    void hideProgress();

    void showBusyCursor(Command command);

    void hideBusyCursor();
}
