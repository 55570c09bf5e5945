/*
 * Holds unrelated standalone helpers that share no state and never call each other. There are
 * static methods that print "Hello" and ignore their arguments, and loops that count a local
 * variable to ten. Some methods throw a checked Exception and rethrow it wrapped in a
 * RuntimeException, some check the clock and print one of three messages, and some return a Date
 * for the current time.
 */
package noop.helpers;

import java.util.Date;

@SuppressWarnings("all")
public class NoOpRoutines {

	/**
	 * args is never read, so a null or empty array still just prints the line.
	 */
	public static void printHello(String[] args) {
		System.out.println("Hello");
	}

	public static void sayHello(String[] args) {
		System.out.println("Hello");
	}

	public static void greet(String[] args) {
		System.out.println("Hello");
	}

	public static void printGreeting(String[] args) {
		System.out.println("Hello");
	}

	public static void echoHello(String[] args) {
		System.out.println("Hello");
	}

	public static void showHello(String[] args) {
		System.out.println("Hello");
	}

	public static void helloWorld(String[] args) {
		System.out.println("Hello");
	}

	/**
	 * The counter lives only in this call and nothing is returned or stored, so the loop has no
	 * effect outside the method.
	 */
	public void spinBriefly() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	public void countToTen() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	/**
	 * Always ends by throwing a RuntimeException whose cause is the Exception with message
	 * "Failed"; it never returns normally.
	 */
	public void throwWrapped() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void rethrowWrapped() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	/**
	 * currentMillis is read once, but each condition reads the clock again, so the two comparisons
	 * may see different times. Example: with currentMillis at 1000, if the first check reads 1000
	 * and the second reads 1000, it prints "Time stood still!"; if the second reads 1001 instead,
	 * it prints the moving-forward line.
	 */
	public void checkClock() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public void compareClock() {
		long currentMillis = System.currentTimeMillis();
		// currentTimeMillis is wall-clock time, so this branch runs only if the system clock is
		// set back between the reads.
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public void wrapAndThrow() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void printClockState() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public void failWrapped() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void raiseFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	/**
	 * Each call builds a new Date holding the time of the call, so changing one returned value
	 * does not affect another.
	 */
	public Date currentDate() {
		return new Date();
	}

	public void probeClock() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public Date now() {
		return new Date();
	}

	public void reportTimeDirection() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	/**
	 * Callers can reach the original checked Exception through getCause() on the thrown
	 * RuntimeException.
	 */
	public void throwUnchecked() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void verifyTimeMoves() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public Date today() {
		return new Date();
	}

	public void failUnchecked() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public Date newDate() {
		return new Date();
	}

	public void raiseWrappedFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public Date createDate() {
		return new Date();
	}

	public Date dateNow() {
		return new Date();
	}

	public Date timestamp() {
		return new Date();
	}

	public void inspectClock() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public void testClockOrder() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public Date currentTime() {
		return new Date();
	}

	public void wrapFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void throwRuntimeFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	/**
	 * Exactly ten increments, then it returns with nothing changed.
	 */
	public void idleLoop() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	public void emptyLoop() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	public void busyLoop() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	public void loopTenTimes() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	/**
	 * The bound is a fixed 10 and nothing else changes the counter, so it always ends after ten
	 * passes.
	 */
	public void spin() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

}
