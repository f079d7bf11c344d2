/*
 * Runs MapParser on map 6002 and checks lines of its printout for constants, links, the Java step,
 * the MI step and the loop end.
 */
package com.galtarel.ecutil.mapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapParserTest {

	@Test
	void printsVariablesConstantsStepsAndLinks(@TempDir Path dir) throws Exception {
		MecTool.loadMaps();
		String out = MecTool.run(dir, "", "com.galtarel.ecutil.mapper.MapParser", "6002");
		// Constants and parameters appear in the form that MapConstant.toString and
		// MapParameter.toString produce, the constant after "> " and each input parameter followed
		// by "; "; each link line names both ends with their IDs in parentheses.
		for (String line : new String[] {
				"> Name = \"COMPANY\" Type = \"String\" Value = \"100\" Description = \"Company\"",
				"> Assign input XML element /ORDERS/Partner/Name (MID1) to input parameter inPartnerName (PID1)",
				"> Assign variable defaultName (VID1) to input parameter defaultName (PID6)",
				"> 1 Java code : Name = \"ReadPartner\" Type = \"Java\" Description = \"Reads the partner\" input parameters "
						+ "ID = \"PID1\" Name = \"inPartnerName\" Type = \"String\" Description = \"Partner name\"; ",
				"> Assign output parameter outPartner (PID2) to input parameter CRS610MI/GetBasicData.CUNO (PID3)",
				"> The input XML element /ORDERS/Line (MID3) controls this loop",
				"> Assign constant COMPANY (CID1) to input parameter CONO (PID5)",
				"> Assign output parameter ReadPartner.outPartner (PID2) to input parameter CUNO (PID3)",
				"MIProgram = \"CRS610MI\" MITransaction = \"GetBasicData\"",
				"> Assign output parameter CUNM (PID4) to output XML element /Result/CustomerName (MID2)",
				"> 4 Loop end LID1 : Lines" })
			assertTrue(out.contains(line), line + "\n" + out);
	}
}
