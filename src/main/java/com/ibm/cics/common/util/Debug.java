package com.ibm.cics.common.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tracing for one class, through a java.util.logging Logger named after it. Entry, exit and
 * events are traced at FINER, warnings at WARNING and errors at SEVERE. A Throwable among the
 * arguments is logged as the thrown.
 */
public class Debug {

	private final Logger logger;

	public Debug(Class<?> aClass) {
		logger = Logger.getLogger(aClass.getName());
	}

	public void enter(String aMethodName, Object... someArguments) {
		log(Level.FINER, "enter " + aMethodName, someArguments); //$NON-NLS-1$
	}

	public void exit(String aMethodName, Object... someArguments) {
		log(Level.FINER, "exit " + aMethodName, someArguments); //$NON-NLS-1$
	}

	public void event(String aMethodName, Object... someArguments) {
		log(Level.FINER, aMethodName, someArguments);
	}

	public void warning(String aMethodName, Object... someArguments) {
		log(Level.WARNING, aMethodName, someArguments);
	}

	public void error(String aMethodName, Object... someArguments) {
		log(Level.SEVERE, aMethodName, someArguments);
	}

	private void log(Level aLevel, String aMessage, Object[] someArguments) {
		if (!logger.isLoggable(aLevel)) {
			return;
		}
		Throwable thrown = null;
		for (Object argument : someArguments) {
			if (argument instanceof Throwable) {
				thrown = (Throwable) argument;
			}
		}
		logger.logp(aLevel, logger.getName(), aMessage, aMessage + " " + Arrays.deepToString(someArguments), thrown); //$NON-NLS-1$
	}
}
