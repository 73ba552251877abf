/*
 * Discards every log message it receives; a silent listener.
 */
package br.com.elnonix.t2.log;

public class NullLogger extends Logger {

	@Override
	public void log(LogMessage message) {
	}

}
