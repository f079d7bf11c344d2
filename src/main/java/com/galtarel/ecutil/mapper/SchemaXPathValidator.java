/*
 * Collects every element path an XML Schema allows, starting at its first top-level element, and
 * answers whether a given path is among them. The constructor parses the schema into a DOM, and
 * getXPath walks it depth first, keeping the current path in xPath as slash-separated names that
 * are pushed and popped. Named complex types are found through getComplexTypeNode and walked in
 * place of the element's type. Each path, with the prefix in front, goes into xPaths for validate
 * and into xPathsPrint for toString.
 */
package com.galtarel.ecutil.mapper;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SchemaXPathValidator {
	/** Line separator of the system. */
    private static final String NEWLINE_SYSTEM =
        System.getProperty("line.separator");

	/**
	 * Set when the walk meets the schema root; getComplexTypeNode searches only its direct
	 * children.
	 */
	private Node schema = null;
	/**
	 * Stays true until the root element is taken, so later top-level elements are skipped.
	 */
	private boolean first = true;
	private Hashtable xPaths = new Hashtable();
	private String xPath = null;
	private String prefix = null;
	/**
	 * Shared non-null value for xPaths, since Hashtable rejects null values and validate tests for
	 * non-null.
	 */
	private Object empty = new Object();
	private StringBuffer xPathsPrint = new StringBuffer();
	/**
	 * Complex type nodes being expanded right now.
	 */
	private HashSet expanding = new HashSet();

	private SchemaXPathValidator() {}
	
	public SchemaXPathValidator(String src) throws SAXException, IOException {
		this(src, "");
	}
	
	/**
	 * src is read as schema text when it begins with '<' after trimming, otherwise as a system ID
	 * such as a file name or URI.
	 */
	public SchemaXPathValidator(String src, String prefix) throws SAXException, IOException {
		this.prefix = prefix == null ? "" : prefix;
		DOMParser parser = new DOMParser();
		// Do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		if (src.trim().startsWith("<")) {
			parser.parse(new InputSource(new StringReader(src)));
		} else {
			parser.parse(src);
		}
		
		Document doc = parser.getDocument();
		getXPath(doc.getDocumentElement());
	}

	private void getXPath(Node node) {
		short nodeType = node.getNodeType();
		String localName = node.getLocalName();
		NamedNodeMap attr = node.getAttributes();
		
		if (nodeType == Node.ELEMENT_NODE) {
			if (localName.equals("schema")) {
				schema = node;
			}			
			
			// A named element extends the path; with no path open it is taken only as the first
			// element directly under schema, and otherwise the early return skips its whole
			// subtree.
			if (localName.equals("element")) {
				Node nameNode = attr.getNamedItem("name");
				
				if (nameNode != null) {
					String element = nameNode.getNodeValue();
	
					if (xPath == null) {
						if (!first)
							return;
	
						if (node.getParentNode() != schema)
							return;
	
						xPath = element;
						first = false;
					} else {
						xPath = xPath + "/" + element;
					}
	
					xPaths.put(prefix + xPath, empty);
					xPathsPrint.append(prefix + xPath + NEWLINE_SYSTEM);
				}
			}
		}

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			getXPath(node.getChildNodes().item(i));
		}
		
		// After the children, a declared type outside the XML Schema namespace is expanded; the
		// type's prefix is resolved, or the default namespace when it has none, so types such as
		// xs:string are left alone.
		if (nodeType == Node.ELEMENT_NODE && localName.equals("element")) {
			Node n = attr.getNamedItem("type");
			String xmlType = n == null ? null : n.getNodeValue();
			String typeNS = xmlType == null ? null : node.lookupNamespaceURI(xmlType.indexOf(':') < 0 ? null : xmlType.substring(0, xmlType.indexOf(':')));
			
			if (xmlType != null && !"http://www.w3.org/2001/XMLSchema".equals(typeNS)) {
				Node typeNode = getComplexTypeNode(xmlType);
				
				if (typeNode != null) {
					// A complex type is not expanded again inside its own expansion
					if (expanding.add(typeNode)) {
						getXPath(typeNode);
						// Removing the type afterwards lets it expand again in other branches;
						// only nesting inside itself is cut. Example: root of type Node with a
						// child element of type Node yields root and root/child, but not
						// root/child/child.
						expanding.remove(typeNode);
					}
				} else {
					System.err.println("complexType element for the type \"" + xmlType + "\" not found for " + xPath);
				}
			}

			// Pops the segment this element pushed, e.g. Order/Line back to Order, or the root
			// back to null; unnamed elements pushed nothing.
			if (xPath != null && attr.getNamedItem("name") != null) {
				int i = xPath.lastIndexOf('/');
				if (i > -1) {
					xPath = xPath.substring(0, i);
				} else {
					xPath = null;
				}
			}
		}
	}
	
	private Node getComplexTypeNode(String type) {
		// Drops any prefix, so tns:Order and Order both match a complexType named Order; without a
		// colon indexOf gives -1 and the whole string is kept.
		type = type.substring(type.indexOf(':') + 1);
		int l = schema.getChildNodes().getLength();
		
		for (int i = 0; i < l; i++) {
			Node child = schema.getChildNodes().item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String localName = child.getLocalName();
				if (localName.equals("complexType")) {
					String name = child.getAttributes().getNamedItem("name").getNodeValue();
					if (name != null && name.equals(type)) {					
						return child;
					}
				}
			}
		}
		
		return null;
	}
		
	/**
	 * The input is trimmed and must include the prefix given to the constructor; null gives false.
	 */
	public boolean validate(String xPath) {
		return (xPath != null && this.xPaths.get(xPath.trim()) != null);
	}

	public String toString() {
		return xPathsPrint.toString();
	}

	public static void main(String[] args) {
		if (args.length != 1 && args.length != 2) {
			System.out.println();				
			System.out.println("Wrong number of arguments!");
			System.out.println();
			System.out.println("One or two arguments are required:");
			System.out.println("* The first argument is the XML schema file name (xsd).");
			System.out.println("  This is argument is mandatory.");
			System.out.println("* The second argument is the XPath to validate. This argument is optional.");
			System.out.println("  If not given all valid XPaths for the XML schema will be printed.");
			System.out.println();
		} else {
			try {
				SchemaXPathValidator sxv = new SchemaXPathValidator(args[0]);
				
				switch(args.length) {
					case 1:
						System.out.print(sxv);
						break;
					case 2:
						System.out.println("XPath validation for " + args[1] + " = " + sxv.validate(args[1]));
						break;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
