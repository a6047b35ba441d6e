/*
 * Holds an error's name and message as public fields. nameOf maps a function id to its
 * ContentsServiceMethod name only when Config.debugMode is on, and otherwise returns null.
 */
package ib.mn.network.utils;

import ib.mn.network.config.Config;
import ib.push.message.ContentsServiceMethod;

public class ErrorInfo {

	public String name;
	public String message;
	private long timestamp;

	public ErrorInfo(long timestamp, String name, String message) {
		this.name = name;
		this.message = message;
	}

	public ErrorInfo() {
	}

	public static String nameOf(int functionId) {
		return (Config.debugMode && ContentsServiceMethod.fromId(functionId) != null) ? ContentsServiceMethod.fromId(functionId).name() : null;
	}

}
