/*
 * Checks how TestJavaCode.convertTranslationsFunc rewrites map code that builds DataTranslator
 * objects into code that uses one shared translator variable.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TestJavaCodeTest {

	@Test
	void rewritesToOneDataTranslator() {
		String code = "\t// DataTranslator dtc = x\n"
				+ "\tString host = getManifestInfo(\"com:mvxHost\");\n"
				+ "\tDataTranslator d1 = new DataTranslator(host, port, CONO, DIVI, a, b, \"EDIFACT\", \"D96A\", \"ORDERS\");\n"
				+ "\tDataTranslator d2 = new DataTranslator(host, port, \"100\", \"AAA\", a, b, \"EDIFACT\", \"D96A\", \"ORDERS\");\n"
				+ "\tx = d2.toMovex(\"p\");\n";
		// The host lookup and both constructions, whatever their company and division arguments,
		// give way to one comment and one assignment that keeps the last three arguments; calls on
		// d2 move to dt, and the leading comment line stays.
		assertEquals("\t// DataTranslator dtc = x\n"
				+ "\t// Instantiate a DataTranslator object to be used in the whole map\n"
				+ "\tdt = new DataTranslator(myMap, \"EDIFACT\", \"D96A\", \"ORDERS\");\n"
				+ "\tx = dt.toMovex(\"p\");\n",
				TestJavaCode.convertTranslationsFunc(code, "dt"));
	}

	@Test
	void removesLinesEndingWithAComment() {
		String code = "\tString host = getManifestInfo(\"com:mvxHost\"); // host\n"
				+ "\tString port = getManifestInfo(\"com:mvxPort\"); /* port */\n"
				+ "\tDataTranslator d1 = new DataTranslator(host, port, CONO, DIVI, a, b, \"EDIFACT\", \"D96A\", \"ORDERS\"); // outbound\n"
				+ "\tx = d1.toMessage(\"p\");\n";
		assertEquals("\t// Instantiate a DataTranslator object to be used in the whole map\n"
				+ "\tdt = new DataTranslator(myMap, \"EDIFACT\", \"D96A\", \"ORDERS\");\n"
				+ "\tx = dt.toMessage(\"p\");\n",
				TestJavaCode.convertTranslationsFunc(code, "dt"));
	}

	@Test
	void keepsTheCodeOnAVariableParameter() {
		String code = "\tDataTranslator d1 = new DataTranslator(host, port, CONO, DIVI, a, b, std, \"D96A\", \"ORDERS\");\n"
				+ "\tx = d1.toMessage(\"p\");\n";
		// A variable as the standard argument leaves the code unchanged.
		assertEquals(code, TestJavaCode.convertTranslationsFunc(code, "dt"));
	}
}
