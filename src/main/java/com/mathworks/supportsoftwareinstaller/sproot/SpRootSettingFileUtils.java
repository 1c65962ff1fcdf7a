package com.mathworks.supportsoftwareinstaller.sproot;

import java.io.IOException;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utilities for reading the Support Package Root setting file.
 */
final class SpRootSettingFileUtils {

  private static final String SETTING_FILE_NAME = "supportpackagerootsetting.xml";
  /**
   * The Setting text must match this exactly. Surrounding whitespace or a different case makes the
   * value count as a custom path.
   */
  private static final String DEFAULT_TOKEN = "__DEFAULT__";

  /**
   * Returns <code>true</code> if the given value from the Setting node of
   * supportpackagerootsetting.xml is the default token (__DEFAULT__), which also
   * indicates that no custom value has been set; otherwise <code>false</code>.
   */
  static boolean isDefaultToken(String valueFromSettingFile) {

    // A null argument throws NullPointerException; getSpRootValueFromSetting returns "" rather
    // than null when it finds no value.
    return valueFromSettingFile.equals(DEFAULT_TOKEN);
  }

  /**
   * Returns the value from the Setting node of supportpackagerootsetting.xml, or an empty string if the
   * SupportPackageRootSettings document does not contain exactly one Setting node.
   */
  static String getSpRootValueFromSetting(String matlabRootCanonicalPath) throws IOException, SAXException, ParserConfigurationException {

    String settingNodeValue = "";
    final Document xmlDocument = getXMLDocument(matlabRootCanonicalPath);
    final String topLevelNode = xmlDocument.getDocumentElement().getNodeName();
    // getElementsByTagName counts Setting elements at any depth, so a nested second Setting also
    // makes the count differ from one and yields "".
    final NodeList setting = xmlDocument.getElementsByTagName("Setting");

    if (    (topLevelNode.equals("SupportPackageRootSettings"))
             && (setting.getLength() == 1)) {

      final Node node = setting.item(0);
      settingNodeValue = node.getTextContent();
    }
    return settingNodeValue;
  }

  private static Document getXMLDocument(String matlabRootCanonicalPath) throws ParserConfigurationException, IOException, SAXException {

    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Do not resolve external entities from the setting file
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setExpandEntityReferences(false);
    final javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
    // Reads <matlabroot>/toolbox/local/supportpackagerootsetting.xml. A missing file surfaces as
    // IOException and a malformed one as SAXException to the caller.
    return db.parse(Paths.get(matlabRootCanonicalPath, "toolbox", "local", SETTING_FILE_NAME).toString());
  }
}
