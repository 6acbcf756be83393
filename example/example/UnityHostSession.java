package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Plays Unity's part for the plug-in: runs the script file given as the argument in one Robolectric
 * session (see HostScript for the commands) and exits with its status.
 *
 * mvn -q test-compile exec:java -Dexec.args=example/session.txt
 */
public class UnityHostSession
{
	public static void main(String[] args)
	{
		// Exit 2 means wrong usage, 1 a failed session, 0 success.
		if (args.length != 1)
		{
			System.err.println("usage: UnityHostSession <script file>");
			System.exit(2);
		}
		System.setProperty(HostScript.SCRIPT_PROPERTY, args[0]);
		Result result = JUnitCore.runClasses(HostScript.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println("session failed: " + failure.getMessage());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
