/*
 * Calls a named method with string arguments and returns its result as an Object.
 */
package ir.belvovik.toolkit;

public interface Invoker {
	public Object invoke(String method, String[] args);
}
