/*
 * Builds the license list shown to the user from the license keys the context requires. For each
 * key, it looks up a display order, a title and a classpath resource location in three constant
 * maps, then reads that resource as text. The results are sorted by ascending order.
 */
package com.mathworks.supportsoftwareinstaller.servicebridge_impl;

import com.mathworks.supportsoftwareinstaller.context.UnifiedServiceContext;
import com.mathworks.supportsoftwareinstaller.servicebridge.LicenseInfoServiceBridge;
import com.mathworks.supportsoftwareinstaller.services.pojo.LicenseInfo;
import com.mathworks.supportsoftwareinstaller.utilities.SsiServiceConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SSILicenseInfoServiceBridgeImpl implements LicenseInfoServiceBridge
{
    @Override
    public List<LicenseInfo> getLicenseInfo(UnifiedServiceContext context) throws Exception {
        List<LicenseInfo> licenseList = new ArrayList<>();

        for(String licenseString : context.getRequiredLicenses()) {
            // Each required key must be present in LICENSE_ORDER_MAP. A missing key yields null,
            // and unboxing null to int throws NullPointerException.
            int order = SsiServiceConstants.LICENSE_ORDER_MAP.get(licenseString);
            String title = SsiServiceConstants.LICENSE_TITLE_MAP.get(licenseString);
            String textLocation = SsiServiceConstants.LICENSE_LOCATION_MAP.get(licenseString);
            String text = getLicenseText(textLocation);
            licenseList.add(new LicenseInfo(order, title, text));
        }

        // The sort is stable, so licenses with equal order keep the order in which the context
        // listed them.
        licenseList.sort(Comparator.comparingInt(LicenseInfo::getOrder));

        return licenseList;
    }

    private String getLicenseText(String textLocation) throws Exception{
        String text = "";

        // The resource is decoded as UTF-8, and try-with-resources closes the stream and the
        // readers even when reading fails.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(textLocation);
             InputStreamReader inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            try (BufferedReader br = new BufferedReader(inputStreamReader)) {
                String line;

                StringBuilder stringBuilder = new StringBuilder();

                // Every line is rewritten with '\n', so CRLF line endings become LF and the text
                // always ends with a newline. An empty resource gives "".
                while ((line = br.readLine()) != null) {
                    stringBuilder.append(line)
                            .append('\n');
                }

                text = stringBuilder.toString();
            }
        }

        return text;
    }
}
