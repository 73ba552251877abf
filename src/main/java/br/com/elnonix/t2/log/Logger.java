/*
 * Singleton log dispatcher. On the first log call it builds its listeners from configuration
 * parameters matching "*.LOGGER", each holding a class name that is instantiated by reflection. If
 * none are configured, a SimpleLogger prints to the console. The convenience overloads build a
 * LogMessage and route it through log(LogMessage), which subclasses override to act as listeners.
 */
package br.com.elnonix.t2.log;

import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.config.ConfigParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;

public class Logger {

	private static Logger logger;

	private ArrayList<Logger> listners;

	protected Logger() {
	}

	public static Logger getLogger() {
		// Created lazily on first request.
		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	public void log(LogMessage message) {
		// Listeners are resolved once and reused for every later message.
		if (listners == null) {
			Config cfg = Config.getInstance();
			Collection<ConfigParameter> loggerListners = cfg.getParameters("*.LOGGER");
			listners = new ArrayList();
			if (!loggerListners.isEmpty()) {
				for (ConfigParameter p : loggerListners) {
					try {
						// The class must extend Logger and have an accessible no-arg constructor.
						// A class that fails is reported to java.util.logging and skipped.
						Class loggerClass = Class.forName(p.getValue());
						listners.add((Logger) loggerClass.newInstance());
					} catch (Exception ex) {
						java.util.logging.Logger.getLogger(Logger.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
			} else {
				// se nao tiver configurado nenhum interceptador
				// vai direto pro console...
				listners.add(new SimpleLogger());
			}
		}
		for (Logger listner : listners) {
			listner.log(message);
		}
	}

	public void log(Throwable ex) {
		StringBuilder m = new StringBuilder(500);
		Throwable t = ex;

		// Walks the cause chain, appending each throwable's class, message and stack trace.
		do {
			m.append(throwableMessage(t));
			t = t.getCause();
		} while (t != null);
		LogMessage message = new LogMessage().message(m).type("ERR");
		log(message);
	}

	private String throwableMessage(Throwable ex) {
		StackTraceElement[] stack = ex.getStackTrace();
		StringBuilder m = new StringBuilder(500);
		m.append(ex.getClass().getCanonicalName()).append(": ").append(ex.getMessage()).append("\n");
		for (StackTraceElement s : stack) {
			m.append(s.getClassName()).append(".").append(s.getMethodName()).append("(")
					.append(s.getLineNumber()).append(")\n");
		}
		return m.append("\n\n").toString();
	}

	public void log(Level level, String message, Throwable ex) {
		// TODO: mapear o level????
		log(new LogMessage().message(message).type("ERR"));
		if (ex != null) {
			log(ex);
		}
	}

	public void log(String message) {
		// Setting the end date at creation makes the duration about zero, so toString usually
		// omits the timing.
		LogMessage logMessage = new LogMessage().message(message).type("INFO")
				.endDate(new java.util.Date());
		log(logMessage);
	}
}
