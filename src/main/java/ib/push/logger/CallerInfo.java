/*
 * Mutable holder for one stack frame's simple class name, method name and line number.
 */
package ib.push.logger;

public final class CallerInfo {
	public String className;
	public String methodName;
	public int lineNumber;
	public CallerInfo() {
		
	}
	public CallerInfo(String className, String methodName, int lineNumber) {
		this.className = className;
		this.methodName = methodName;
		this.lineNumber = lineNumber;
	}
}
