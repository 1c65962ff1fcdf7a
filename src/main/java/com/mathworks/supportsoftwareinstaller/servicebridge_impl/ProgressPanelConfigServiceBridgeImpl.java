/*
 * Builds the progress panel description for the current installer workflow: a title plus an
 * ordered list of progress widgets. getProgressPanelConfig reads the workflow, the third-party
 * flag and whether the first product is a documentation package from the context, then appends
 * download widgets, install widgets or both, in that order. The widget factory methods share one
 * pattern: the download and main-install steps are cancelable and show a percentage, while the
 * third-party install and configuring steps are neither.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.ProgressPanelConfigServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressPanelWidget;
import com.mathworks.supportsoftwareinstaller.services.pojo.ProgressWidget;
import com.mathworks.supportsoftwareinstaller.utilities.SSIWorkFlowType;

import java.util.ArrayList;
import java.util.List;

import static com.mathworks.supportsoftwareinstaller.resources.SupportSoftwareInstallerResourceKeys.*;

public class ProgressPanelConfigServiceBridgeImpl implements ProgressPanelConfigServiceBridge
{
    @Override
    public ProgressPanelWidget getProgressPanelConfig(UnifiedServiceContext context)
    {
        List<ProgressWidget> widgetList = new ArrayList<>();
        String title = "";
        boolean hasThirdParty = context.getRequiresThirdParty();
        SSIWorkFlowType workFlow = context.getCurrentWorkFlow();
        boolean isDocPackage = false;
        try {
            // Only the first product decides the doc-package wording. If the product list is empty
            // or the lookup throws, the exception is caught and isDocPackage stays false, so the
            // regular texts are used.
            isDocPackage = context.getProductsToBeInstalled().get(0).getProductType().equals("docPkg");
        } catch (Exception e) {

        }

        // A workflow matched by no case leaves the title empty and the widget list empty.
        switch(workFlow) {
            case DOWNLOAD_STANDALONE:
            case ADDONSDOWNLOAD:
                title = PROGRESS_PANEL_DOWNLOAD_TITLE.getString();
                addDownloadWidgets(widgetList, hasThirdParty, context, isDocPackage);
                break;
            case INSTALL_SILENT:
            case INSTALL_STANDALONE:
            case INSTALLFROMFOLDER:
                title = PROGRESS_PANEL_INSTALL_TITLE.getString();
                addInstallWidgets(widgetList, hasThirdParty, isDocPackage);
                break;
            case ADDONSINSTALL:
            case MLPKGINSTALL:
            case UPGRADE:
                title = PROGRESS_PANEL_DOWNLOAD_AND_INSTALL_TITLE.getString();
                // Download widgets are appended before install widgets. For example, UPGRADE with
                // third-party software gives five widgets: main download, third-party download,
                // main install, third-party install, configuring.
                addDownloadWidgets(widgetList, hasThirdParty, context, isDocPackage);
                addInstallWidgets(widgetList, hasThirdParty, isDocPackage);
                break;
        }

        return new ProgressPanelWidget(title, widgetList);
    }

    /**
     * The main download widget always comes first; the third-party download widget is added after
     * it only when hasThirdParty is true.
     */
    private void addDownloadWidgets(final List<ProgressWidget> widgetList, boolean hasThirdParty, UnifiedServiceContext context, boolean isDocPackage)
    {
        widgetList.add(createDownloadingMathWorks(isDocPackage));

        if(hasThirdParty)
            widgetList.add(createDownloadingThirdParty(context));
    }

    /**
     * The main install widget comes first, then the optional third-party install widget, and the
     * configuring widget is always last.
     */
    private void addInstallWidgets(final List<ProgressWidget> widgetList, boolean hasThirdParty, boolean isDocPackage)
    {
        widgetList.add(createInstallingMathWorks(isDocPackage));

        if(hasThirdParty)
            widgetList.add(createInstallingThirdParty());

        widgetList.add(createConfiguringInstallation());
    }

    ///////////////////////////////////////
    // Widget Creation
    ///////////////////////////////////////

    ProgressWidget createDownloadingMathWorks(boolean isDocPackage)
    {
        ProgressWidget widget = new ProgressWidget();

        widget.setCancelable(true);
        widget.setPercentage(true);
        String text = "";
        if (isDocPackage) {
            text = PROGRESS_PANEL_PROGRESS_WIDGET_DOCDL_TEXT.getString();
        } else {
            text = PROGRESS_PANEL_PROGRESS_WIDGET_MWDL_TEXT.getString();
        }
        
        widget.setText(text);
        return widget;
    }

    ProgressWidget createDownloadingThirdParty(UnifiedServiceContext context)
    {
        ProgressWidget widget = new ProgressWidget();

        widget.setCancelable(true);
        widget.setPercentage(true);
        String text = PROGRESS_PANEL_PROGRESS_WIDGET_TPDL_TEXT.getString();
        // The prefix starts the counter at zero against the total stored in the context, which
        // getThirdPartyInfo sets. For example, a total of 3 gives " (0 <localized of> 3)".
        String prefix = " (0 " +
                PROGRESS_PANEL_PROGRESS_WIDGET_OF.getString() + " " +
                context.getTotalNumberOfThirdParty() + ")";

        widget.setPrefix(prefix);
        widget.setText(text);
        return widget;
    }

    ProgressWidget createInstallingMathWorks(boolean isDocPackage)
    {
        ProgressWidget widget = new ProgressWidget();

        widget.setCancelable(true);
        widget.setPercentage(true);
        String text = "";
        if (isDocPackage) {
            text = PROGRESS_PANEL_PROGRESS_WIDGET_DOCIN_TEXT.getString();
        } else {
            text = PROGRESS_PANEL_PROGRESS_WIDGET_MWIN_TEXT.getString();
        }

        widget.setText(text);
        return widget;
    }

    ProgressWidget createInstallingThirdParty()
    {
        ProgressWidget widget = new ProgressWidget();

        // Third-party installation cannot be cancelled and reports no percentage, so a fixed
        // suffix text is shown instead.
        widget.setCancelable(false);
        widget.setPercentage(false);
        widget.setText(PROGRESS_PANEL_PROGRESS_WIDGET_TPIN_TEXT.getString());
        widget.setSuffix(PROGRESS_PANEL_PROGRESS_WIDGET_TPIN_SUFFIX.getString());
        return widget;
    }

    ProgressWidget createConfiguringInstallation()
    {
        ProgressWidget widget = new ProgressWidget();

        widget.setCancelable(false);
        widget.setPercentage(false);
        widget.setText(PROGRESS_PANEL_PROGRESS_WIDGET_CONFIG_TEXT.getString());
        return widget;
    }
}
