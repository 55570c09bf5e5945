/*
 * Collects self-contained helpers with no fields and no calls between them. There are static
 * greetings that print "Hello" whatever args holds, and methods that wrap a freshly thrown
 * Exception in a RuntimeException. There are also clock probes that print whether time went back,
 * stood still or moved on, fixed ten-step counting loops, and methods that each return a new Date
 * for the moment of the call.
 */
package noop.helpers;

import java.util.Date;

@SuppressWarnings("all")
public class NoOpSnippets {

	/**
	 * The parameter is unused; the method only writes one line to standard output.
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

	/**
	 * Example with currentMillis = 5000: if the first re-read gives 4999, it prints the
	 * time-travelling line. Otherwise the second re-read decides: 5000 prints "Time stood still!",
	 * and 5001 or more prints the moving-forward line.
	 */
	public void checkClock() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			// Reached only when the wall clock is set back between the reads, since
			// currentTimeMillis can move backwards.
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	/**
	 * The Date is created per call and holds the current time to the millisecond.
	 */
	public Date currentDate() {
		return new Date();
	}

	/**
	 * The thrown RuntimeException carries the Exception with message "Failed" as its cause; the
	 * method never returns normally.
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

	public Date now() {
		return new Date();
	}

	/**
	 * Ten increments of a local counter; nothing escapes the method.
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

	public void wrapAndThrow() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void failWrapped() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public Date today() {
		return new Date();
	}

	public Date newDate() {
		return new Date();
	}

	public void raiseFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void busyLoop() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	/**
	 * The equality branch needs the second re-read to return exactly currentMillis.
	 */
	public void compareClock() {
		long currentMillis = System.currentTimeMillis();
		if (System.currentTimeMillis() < currentMillis) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == currentMillis) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	public Date createDate() {
		return new Date();
	}

	public void throwUnchecked() {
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

	public void failUnchecked() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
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

	public void raiseWrappedFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	public void wrapFailure() {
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

	public Date currentTime() {
		return new Date();
	}

	public void loopTenTimes() {
		int idle = 0;
		while (idle < 10) {
			idle++;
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

	/**
	 * Each call returns a distinct object, so changes to it do not affect other calls' results.
	 */
	public Date freshDate() {
		return new Date();
	}

	public void throwRuntimeFailure() {
		try {
			throw new Exception ("Failed");
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	/**
	 * The bound is the constant 10 and nothing else touches the counter, so the loop always ends
	 * after ten passes.
	 */
	public void spin() {
		int idle = 0;
		while (idle < 10) {
			idle++;
		}
	}

	public Date makeDate() {
		return new Date();
	}

	/**
	 * Returns the time at construction; nothing is cached between calls.
	 */
	public Date snapshotDate() {
		return new Date();
	}

}
