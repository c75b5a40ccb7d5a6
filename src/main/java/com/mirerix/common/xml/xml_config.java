package com.mirerix.common.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reader of the config files tab/System.xml, tab/Resource.xml and tab/Profile_Default.xml
 * (ConfigManager). Format: under the element named by rootTag (the document element or one
 * below it), each child element is a Category; each of its attributes, and each of its child
 * elements (text = value), is one Key=Value:
 * <pre>
 * &lt;System&gt;
 *   &lt;Login SCREENCUT="true" AutoRotation="false"/&gt;
 *   &lt;Display&gt;&lt;Theme&gt;Black&lt;/Theme&gt;&lt;/Display&gt;
 * &lt;/System&gt;
 * </pre>
 * The list returned is mutable (ConfigManager adds defaults to it); null if the stream does not
 * parse or has no such root.
 */
public class xml_config {

	public static class ConfigMap {
		public String Category;
		public String Key;
		public String Value;

		public ConfigMap(String Category, String Key, String Value) {
			this.Category = Category;
			this.Key = Key;
			this.Value = Value;
		}
	}

	public static List<ConfigMap> XML_GetMap(InputStream inputStream, String rootTag) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
			Element root = doc.getDocumentElement();
			if (!root.getTagName().equals(rootTag)) {
				NodeList roots = root.getElementsByTagName(rootTag);
				if (roots.getLength() == 0) {
					return null;
				}
				root = (Element) roots.item(0);
			}
			List<ConfigMap> list = new ArrayList<ConfigMap>();
			for (Node category = root.getFirstChild(); category != null; category = category.getNextSibling()) {
				if (category.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				String name = category.getNodeName();
				NamedNodeMap attributes = category.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					list.add(new ConfigMap(name, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
				}
				for (Node key = category.getFirstChild(); key != null; key = key.getNextSibling()) {
					if (key.getNodeType() == Node.ELEMENT_NODE) {
						list.add(new ConfigMap(name, key.getNodeName(), key.getTextContent().trim()));
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
