/*
 * Checks that SchemaXPathValidator, built from an XSD string, lists one slash-separated path per
 * element it reaches from the schema's top elements. The tests cover following an element ref, a
 * named complex type, a type given with the schema's own namespace prefix, and a type that
 * contains itself. toString gives one path per line, and each test turns the line breaks into "|"
 * so the expected list fits in one string.
 */
package com.galtarel.ecutil.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SchemaXPathValidatorTest {

	@Test
	void listsPathsAfterRefAndSimpleTypes() throws Exception {
		String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
				+ "<xs:element name='Order'><xs:complexType><xs:sequence>"
				+ "<xs:element ref='Note'/><xs:element name='Qty' type='xs:decimal'/><xs:element name='Head' type='HeadType'/>"
				+ "</xs:sequence></xs:complexType></xs:element>"
				+ "<xs:element name='Note' type='xs:string'/>"
				+ "<xs:complexType name='HeadType'><xs:sequence><xs:element name='No' type='xs:int'/></xs:sequence></xs:complexType>"
				+ "</xs:schema>";
		// System.err is captured while the validator is built so the last assertion can show that
		// construction printed nothing; finally puts the old stream back even when the constructor
		// throws.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		SchemaXPathValidator sxv;
		try {
			sxv = new SchemaXPathValidator(xsd);
		} finally {
			System.setErr(old);
		}
		// Note appears nowhere in the expected list, neither under Order nor on its own; the
		// trailing "|" comes from the line break after the last path.
		assertEquals("Order|Order/Qty|Order/Head|Order/Head/No|", sxv.toString().replaceAll("\\R", "|"));
		assertTrue(sxv.validate("Order/Head/No"));
		assertEquals("", err.toString());
	}

	@Test
	void followsPrefixedTypeOfTheSchema() throws Exception {
		// The type reference carries the tns prefix bound to the targetNamespace, and it must
		// still resolve to OrderType so that Order/No is listed.
		String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:order' targetNamespace='urn:order'>"
				+ "<xs:element name='Order' type='tns:OrderType'/>"
				+ "<xs:complexType name='OrderType'><xs:sequence><xs:element name='No' type='xs:int'/></xs:sequence></xs:complexType>"
				+ "</xs:schema>";
		SchemaXPathValidator sxv = new SchemaXPathValidator(xsd);
		assertEquals("Order|Order/No|", sxv.toString().replaceAll("\\R", "|"));
		assertTrue(sxv.validate("Order/No"));
	}

	@Test
	void stopsAtTypeThatContainsItself() throws Exception {
		String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
				+ "<xs:element name='Part' type='PartType'/>"
				+ "<xs:complexType name='PartType'><xs:sequence>"
				+ "<xs:element name='No' type='xs:int'/><xs:element name='Part' type='PartType' minOccurs='0'/>"
				+ "</xs:sequence></xs:complexType>"
				+ "</xs:schema>";
		SchemaXPathValidator sxv = new SchemaXPathValidator(xsd);
		// Part/Part is listed once and the walk does not descend into PartType again, so the list
		// stays finite.
		assertEquals("Part|Part/No|Part/Part|", sxv.toString().replaceAll("\\R", "|"));
	}
}
