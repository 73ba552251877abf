/*
 * Prints each message's toString to standard output; Logger's fallback listener.
 */
package br.com.elnonix.t2.log;

public class SimpleLogger extends Logger {

	@Override
	public void log(LogMessage message) {
		System.out.println(message.toString());
	}

}
