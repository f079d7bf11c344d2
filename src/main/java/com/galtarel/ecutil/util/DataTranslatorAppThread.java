/*
 * Runs one DataTranslator conversion on its own thread and prints the result, whether it was
 * translated, and the elapsed milliseconds. The constructor captures all inputs. run() picks the
 * direction from io: 'I' calls toMovex and 'O' calls toMessage. It picks the constructor form from
 * newConstructor: one form takes the address array, the other takes host, port and addresses as
 * separate arguments. Each instance gets a sequential number that tags its output lines.
 */
package com.galtarel.ecutil.util;

import com.galtarel.ec.utility.MecException;
import com.lorrovia.ecutil.util.DataTranslator;

class DataTranslatorAppThread extends Thread {
	private static int threadCounter = 0;
	private int threadNo = 0;
	private boolean newConstructor;
	private String host;
	private String port;
	private String user;
	private String cono;
	private String divi;
	private String mvxAddr;
	private String extAddr;
	private String standard;
	private String version;
	private String message;
	private char io;
	private String parentElements;
	private String dataElement;
	private String data;
	private String conditionElement;
	private String conditionData;

	DataTranslatorAppThread(boolean newConstructor, String host, String port,
			String user, String cono, String divi, String mvxAddr,
			String extAddr, String standard, String version, String message,
			char io, String parentElements, String dataElement, String data,
			String conditionElement, String conditionData) {

		// Pre-increment makes the first thread number 1; the counter is static, so all instances
		// share it.
		this.threadNo = ++threadCounter;

		this.newConstructor = newConstructor;
		this.host = host;
		this.port = port;
		this.user = user;
		this.cono = cono;
		this.divi = divi;
		this.mvxAddr = mvxAddr;
		this.extAddr = extAddr;
		this.standard = standard;
		this.version = version;
		this.message = message;
		this.io = io;
		this.parentElements = parentElements;
		this.dataElement = dataElement;
		this.data = data;
		this.conditionElement = conditionElement;
		this.conditionData = conditionData;
	}

	@Override
	public void run() {
		// Holds the start time until a call returns, then the elapsed time.
		long millis = 0;
		try {
			// The order is host, port, user, then mvxAddr and extAddr, each given twice; only the
			// newConstructor branches pass this array.
			String[] map = { host, port, user, mvxAddr, extAddr, mvxAddr,
					extAddr };
			String result = null;
			boolean translated = false;

			DataTranslator dt = null;
			// Any io other than 'I' or 'O' matches neither case, leaving dt unused, result null
			// and translated false.
			switch (io) {
			case 'I':
				if (newConstructor) {
					millis = System.currentTimeMillis();
					dt = new DataTranslator(map, cono, divi, standard, version,
							message);
					result = dt.toMovex(parentElements, dataElement, data,
							conditionElement, conditionData, "TABLE", "COLUMN");
					millis = System.currentTimeMillis() - millis;
				} else {
					millis = System.currentTimeMillis();
					dt = new DataTranslator(host, port, cono, divi, mvxAddr,
							extAddr, standard, version, message);
					result = dt.toMovex(parentElements, dataElement, data,
							conditionElement, conditionData, "TABLE", "COLUMN");
					millis = System.currentTimeMillis() - millis;
				}
				translated = dt.translated();
				break;
			case 'O':
				if (newConstructor) {
					millis = System.currentTimeMillis();
					dt = new DataTranslator(map, cono, divi, standard, version,
							message);
					result = dt.toMessage(parentElements, dataElement, data,
							conditionElement, conditionData, "TABLE", "COLUMN");
					millis = System.currentTimeMillis() - millis;
				} else {
					millis = System.currentTimeMillis();
					dt = new DataTranslator(host, port, cono, divi, mvxAddr,
							extAddr, standard, version, message);
					result = dt.toMessage(parentElements, dataElement, data,
							conditionElement, conditionData, "TABLE", "COLUMN");
					millis = System.currentTimeMillis() - millis;
				}
				translated = dt.translated();
				break;
			}
			// A null result is printed without quotes so it can be told apart from the string
			// "null".
			if (result == null) {
				System.out.println("Thread " + threadNo + " result = "
						+ result + "");
			} else {
				System.out.println("Thread " + threadNo + " result = \""
						+ result + "\"");
			}

			System.out.println("Thread " + threadNo + " dt.translated() = "
					+ translated);
		} catch (MecException | DataTranslatorException e) {
			// Turns the stored start time into an elapsed time when a constructor or translation
			// call threw before its own subtraction ran.
			millis = System.currentTimeMillis() - millis;
			System.err.println("Error occured: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Printed in finally so the timing line appears both after success and after a caught
			// error.
			System.out.println("Thread " + threadNo + " time = " + millis
					+ "ms");
		}
	}
}
