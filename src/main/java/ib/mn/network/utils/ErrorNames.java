/*
 * Returns the ContentsServiceMethod name for an id in debug mode, else null.
 */
package ib.mn.network.utils;

import ib.mn.network.config.Config;
import ib.push.message.ContentsServiceMethod;

final public class ErrorNames {

	public static String nameOf(int id) {
		return (Config.debugMode && ContentsServiceMethod.fromId(id) != null) ? ContentsServiceMethod.fromId(id).name() : null;
	}
}
