package com.mathworks.install_impl.udc;

import com.mathworks.install.udc.UdcResourceKey;
import com.mathworks.install.udc.UdcResourceRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/** Stand-in for the installer framework's usage-data resource lookup: reads the named resource bundles. */
public class UdcResourceRetrieverImpl implements UdcResourceRetriever {

    private final List<ResourceBundle> bundles = new ArrayList<>();

    /** Loads each bundle; a bundle that cannot be found is logged and skipped. */
    public UdcResourceRetrieverImpl(String[] bundleBaseNames) {
        for (String baseName : bundleBaseNames) {
            try {
                bundles.add(ResourceBundle.getBundle(baseName));
            } catch (MissingResourceException e) {
                Logger.getLogger(UdcResourceRetrieverImpl.class.getName()).warning("Usage-data bundle not found: " + baseName);
            }
        }
    }

    /** The text of the key in the first bundle that has it; "" when none has it. */
    @Override
    public String getResourceText(UdcResourceKey key) {
        String keyText = key.getKeyText();
        for (ResourceBundle bundle : bundles) {
            if (bundle.containsKey(keyText)) {
                return bundle.getString(keyText);
            }
        }
        return "";
    }
}
