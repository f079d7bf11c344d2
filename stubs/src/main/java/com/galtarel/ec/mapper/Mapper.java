// Stand-in for MEC's mapper behind a map (host program, not available here; Mapping.mapper): it hands
// out an APICaller connected to an M3 API program and takes it back.
package com.galtarel.ec.mapper;

public class Mapper {

	public APICaller getAPICaller(String program) {
		return new APICaller(program);
	}

	public void releaseAPICaller(APICaller api) {
		api.release();
	}
}
