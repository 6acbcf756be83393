/*
 * Reads the script file named by the example.script system property inside one Robolectric test,
 * one line at a time. Each line is split into words, dispatched by execute, then settle drains the
 * main looper and report prints what changed on screen. The instance keeps state across lines: the
 * activity controller that launch creates, the last showing state of each dialog, the
 * notifications already printed, whether the activity was finishing, and the total time waited,
 * which alarms are checked against. The activity commands reach through the controller, so they
 * need a launch line first; report skips its activity part until then.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import bp.textfield.BpTextFieldManager;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.sample.MainActivity;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * One Robolectric session driven by a script: Android's part (launch, lifecycle, broadcasts, time,
 * the person on screen) and Unity's part (calls into the bridges). After each line it runs the main
 * looper until work is quiet and prints what a person would see.
 *
 * Commands: launch [key=value ...] | <Class> <method> [arg ...] | wait <seconds> |
 * broadcast <action> [key=value ...] | activity pause|resume|start|stop|destroy|newintent [key=value ...]|result <requestCode> <resultCode> |
 * sdcard mounted|unmounted | press <button text> | type <textFieldId> <text> | done <textFieldId>
 */
@RunWith(RobolectricTestRunner.class)
public class HostScript
{
	/**
	 * UnityHostSession sets this property before it runs the class through JUnit. run reads it
	 * with no fallback, so a missing property fails at Paths.get.
	 */
	static final String SCRIPT_PROPERTY = "example.script";

	/**
	 * Set only by launch; null before it.
	 */
	private ActivityController<MainActivity> m_controller = null;
	/**
	 * Last showing state seen for each dialog, keyed by identity so two equal dialogs stay apart;
	 * report prints a change only against this map.
	 */
	private final Map<Dialog, Boolean> m_dialogShowing = new IdentityHashMap<Dialog, Boolean>();
	/**
	 * Notifications already printed, compared by identity, so each notification object is reported
	 * once.
	 */
	private final Set<Notification> m_notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	/**
	 * Finishing state at the previous report, so [app closed] prints only on the step where it
	 * turns true.
	 */
	private boolean m_bFinishing = false;
	/** The JVM's wall clock doesn't move on a wait, so the device's "now" is it plus the time waited. */
	private long m_nWaitedMillis = 0;

	/**
	 * Blank lines and lines starting with # are skipped. Every other line is echoed with a >
	 * prefix, executed, settled and reported in that order, so the report shows the work that the
	 * line queued. An exception from any line ends the test and with it the session.
	 */
	@Test
	public void run() throws Exception
	{
		for (String sLine : Files.readAllLines(Paths.get(System.getProperty(SCRIPT_PROPERTY)), StandardCharsets.UTF_8))
		{
			sLine = sLine.trim();
			if (sLine.isEmpty() || sLine.startsWith("#"))
				continue;
			System.out.println("> " + sLine);
			execute(split(sLine));
			settle();
			report();
		}
	}

	/**
	 * Dispatches on the first word; a first word that matches no command is taken as a class name
	 * and goes to call.
	 */
	private void execute(List<String> words) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		switch (words.get(0))
		{
			case "launch":
				// As on a device: the SD card is mounted, the installed app is signed, storage and memory
				// are the machine's own, and a file that is no image doesn't decode.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				// Stats for / are registered as int block counts of ShadowStatFs.BLOCK_SIZE, taken
				// from the host disk's total, free and usable space.
				File root = new File("/");
				ShadowStatFs.registerStats("/", (int) (root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
						(int) (root.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
				ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
				// availMem is the host machine's free physical memory as the com.sun.management
				// bean reports it, so BpSystem.GetFreeMemorySizeBytes returns that figure.
				memory.availMem = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreeMemorySize();
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
				ShadowBitmapFactory.setAllowInvalidImageData(false);
				// The package gets a single Signature built from the UTF-8 bytes of its own name,
				// so reads of its signatures find a non-empty array.
				shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
						new Signature[] { new Signature(app.getPackageName().getBytes(StandardCharsets.UTF_8)) };
				// Extras come from the key=value words after launch. setup runs create, start and
				// resume, so the activity is resumed when the line ends.
				Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
				m_controller = Robolectric.buildActivity(MainActivity.class, putExtras(launch, words, 1)).setup();
				break;
			case "wait":
				// Seconds may be fractional: wait 1.5 gives 1500 ms, and anything below a
				// millisecond is truncated toward zero.
				long nMillis = (long) (Double.parseDouble(words.get(1)) * 1000);
				// The total is updated before idling, so the alarm check right after includes this
				// wait.
				m_nWaitedMillis += nMillis;
				// Runs the main-looper tasks that fall due within the waited span.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis));
				// Alarms are handled after the looper idles, so tasks made due by the wait have
				// run first.
				deliverDueAlarms(app);
				break;
			case "broadcast":
				// The action is the second word; extras come from the third word on, and every
				// value is a string.
				app.sendBroadcast(putExtras(new Intent(words.get(1)), words, 2));
				break;
			case "activity":
				lifecycle(words);
				break;
			case "sdcard":
				// Any word other than mounted counts as unmounted. The state is set before the
				// broadcast, so receivers that read Environment see the new state.
				boolean bMounted = words.get(1).equals("mounted");
				ShadowEnvironment.setExternalStorageState(bMounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
				app.sendBroadcast(new Intent(bMounted ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_UNMOUNTED,
						Uri.fromFile(Environment.getExternalStorageDirectory())));
				break;
			case "press":
				// Button text may contain spaces: all words after press are joined with single
				// spaces.
				press(String.join(" ", words.subList(1, words.size())));
				break;
			case "type":
				EditText field = textField(words.get(1));
				// The caret is moved to the end so the committed text is appended to what the
				// field already holds.
				field.setSelection(field.length());
				// Text goes in through an InputConnection as a keyboard would send it;
				// newCursorPosition 1 leaves the caret after the new text.
				field.onCreateInputConnection(new EditorInfo()).commitText(String.join(" ", words.subList(2, words.size())), 1);
				break;
			case "done":
				// Sends IME_ACTION_DONE as the keyboard's done key would; the field's
				// editor-action handling decides the effect.
				textField(words.get(1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
				break;
			default:
				call(words);
				break;
		}
	}

	/**
	 * Each event goes to the controller that launch created, which calls the matching Activity
	 * callbacks; the script must order them as a device would, for example pause before stop.
	 */
	private void lifecycle(List<String> words)
	{
		switch (words.get(1))
		{
			case "pause": m_controller.pause(); break;
			case "resume": m_controller.resume(); break;
			case "start": m_controller.start(); break;
			case "stop": m_controller.stop(); break;
			case "destroy": m_controller.destroy(); break;
			case "newintent":
				// An explicit Intent for MainActivity, with extras from the third word on.
				m_controller.newIntent(putExtras(new Intent(m_controller.get(), MainActivity.class), words, 2));
				break;
			case "result":
				// Passes requestCode and resultCode from the next two words, with no data Intent.
				shadowOf(m_controller.get()).callOnActivityResult(Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)), null);
				break;
			default:
				throw new IllegalArgumentException("unknown activity event " + words.get(1));
		}
	}

	/**
	 * Fires each scheduled alarm whose trigger time is at or before the device's now, which is the
	 * JVM clock plus all time waited; an alarm set 60 s ahead fires once the waits add up to 60 s.
	 */
	private void deliverDueAlarms(Context app)
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + m_nWaitedMillis)
				alarms.fireAlarm(alarm);
		}
	}

	/** Unity calls a static bridge method, or a method of a singleton through its GetInstance(). */
	private void call(List<String> words) throws Exception
	{
		// A first word without a dot is looked up in bp.bridge, so BridgeForNMSAccount becomes
		// bp.bridge.BridgeForNMSAccount.
		String sClass = words.get(0).contains(".") ? words.get(0) : "bp.bridge." + words.get(0);
		Class<?> cls = Class.forName(sClass);
		List<String> args = words.subList(2, words.size());
		// Public methods, inherited ones included, are matched on name and argument count alone,
		// and getMethods returns them in no fixed order.
		for (Method method : cls.getMethods())
		{
			if (!method.getName().equals(words.get(1)) || method.getParameterCount() != args.size())
				continue;
			// Instance methods run on the object returned by the class's static GetInstance().
			Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.getMethod("GetInstance").invoke(null);
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = convert(args.get(i), method.getParameterTypes()[i]);
			Object returned = method.invoke(target, values);
			// A non-void result prints with an = prefix; a null result prints as = null.
			if (method.getReturnType() != void.class)
				System.out.println("= " + returned);
			return;
		}
		// Reached when no public method has that name with that many parameters.
		throw new NoSuchMethodException(sClass + "." + words.get(1) + " with " + args.size() + " arguments");
	}

	/**
	 * The word null becomes null for any type. The five primitive types parse the word. A Context
	 * parameter given the word activity gets UnityPlayer.currentActivity. Any other parameter gets
	 * the word as a String.
	 */
	private static Object convert(String sValue, Class<?> type)
	{
		if (sValue.equals("null")) return null;
		if (type == int.class) return Integer.parseInt(sValue);
		if (type == long.class) return Long.parseLong(sValue);
		if (type == double.class) return Double.parseDouble(sValue);
		if (type == float.class) return Float.parseFloat(sValue);
		// parseBoolean gives true only for the word true, in any case; every other word gives
		// false.
		if (type == boolean.class) return Boolean.parseBoolean(sValue);
		if (Context.class.isAssignableFrom(type) && sValue.equals("activity")) return UnityPlayer.currentActivity;
		return sValue;
	}

	/** The person taps the button with that text on the topmost dialog that shows it. */
	private void press(String sText)
	{
		// Shown dialogs come in the order they were shown; reversing the list makes the most
		// recent one the first searched.
		List<Dialog> dialogs = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		Collections.reverse(dialogs);
		for (Dialog dialog : dialogs)
		{
			// A dismissed dialog stays in the shown list, so each one is checked for still
			// showing; only AlertDialog buttons are searched.
			if (!dialog.isShowing() || !(dialog instanceof AlertDialog))
				continue;
			for (Button button : buttons((AlertDialog) dialog))
			{
				if (button.getText().toString().equals(sText))
				{
					// Only the first exact, case-sensitive match is clicked.
					button.performClick();
					return;
				}
			}
		}
		throw new IllegalStateException("no button \"" + sText + "\" on screen");
	}

	/**
	 * Collects the positive, neutral and negative buttons in that order, leaving out any that are
	 * missing, hidden or unlabeled; describe prints them in the same order.
	 */
	private static List<Button> buttons(AlertDialog dialog)
	{
		List<Button> buttons = new ArrayList<Button>();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE })
		{
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0)
				buttons.add(button);
		}
		return buttons;
	}

	private static EditText textField(String sId) throws Exception
	{
		// The id is an index into the manager's m_TextFields array, read by reflection. An id past
		// the array's length throws ArrayIndexOutOfBoundsException, and an empty slot gives the
		// exception below.
		Field field = BpTextFieldManager.class.getDeclaredField("m_TextFields");
		field.setAccessible(true);
		EditText editText = ((EditText[]) field.get(BpTextFieldManager.GetInstance()))[Integer.parseInt(sId)];
		if (editText == null)
			throw new IllegalStateException("no text field " + sId);
		return editText;
	}

	/** Runs the main looper until no task is left and background work has stopped posting. */
	private static void settle() throws InterruptedException
	{
		// Stops after eight rounds in a row that find the looper idle, no new Unity message and no
		// running pool thread, or after 600 rounds. Each round sleeps 25 ms, so quiet must last
		// about 200 ms, and the cap is about 15 s plus idling time.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int nQuiet = 0;
		for (int nRound = 0; nQuiet < 8 && nRound < 600; nRound++)
		{
			// The message count is taken before idling, so a message posted by this round's tasks
			// resets the quiet count.
			int nMessages = UnityPlayer.messages.size();
			looper.idle();
			Thread.sleep(25);
			// Any sign of work sets the count back to zero, so the eight quiet rounds must be
			// consecutive.
			nQuiet = (looper.isIdle() && nMessages == UnityPlayer.messages.size() && !networkBusy()) ? nQuiet + 1 : 0;
		}
	}

	/** The purchase requests run on a thread pool ("pool-N-thread-M"); a running one is still at work. */
	private static boolean networkBusy()
	{
		// A thread whose name starts with pool- counts only while RUNNABLE; one that is blocked or
		// waiting counts as idle.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE)
				return true;
		}
		return false;
	}

	/** Prints dialogs that appeared or closed, new notifications, screens started and the app closing. */
	private void report()
	{
		// Every dialog shown so far is checked on each report. One that was showing and no longer
		// is prints as closed. One that is new, or was last seen closed, prints again when it
		// shows.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			boolean bShowing = dialog.isShowing();
			Boolean bBefore = m_dialogShowing.put(dialog, bShowing);
			if (bShowing && !Boolean.TRUE.equals(bBefore))
				System.out.println("[dialog] " + describe(dialog));
			else if (!bShowing && Boolean.TRUE.equals(bBefore))
				System.out.println("[dialog closed] " + describe(dialog));
		}
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Already printed notifications are dropped by the identity set. A missing title or text
		// prints as null.
		for (Notification notification : shadowOf(manager).getAllNotifications())
		{
			if (m_notifications.add(notification))
				System.out.println("[notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// The activity part of the report waits for launch.
		if (m_controller == null)
			return;
		Intent started;
		// Started activities are drained from the queue, so each start prints once; an implicit
		// Intent prints its action instead of a class name.
		while ((started = shadowOf(m_controller.get()).getNextStartedActivity()) != null)
			System.out.println("[screen] " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction()));
		if (m_controller.get().isFinishing() && !m_bFinishing)
			System.out.println("[app closed]");
		// Stored on every report so the next report can see the change.
		m_bFinishing = m_controller.get().isFinishing();
	}

	/**
	 * An AlertDialog prints as title | message, then each button label in brackets, for example
	 * Quit | Sure? [OK] [Cancel]. Any other dialog prints its class's simple name.
	 */
	private static String describe(Dialog dialog)
	{
		if (!(dialog instanceof AlertDialog))
			return dialog.getClass().getSimpleName();
		StringBuilder text = new StringBuilder();
		text.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ").append(shadowOf((AlertDialog) dialog).getMessage());
		for (Button button : buttons((AlertDialog) dialog))
			text.append(" [").append(button.getText()).append("]");
		return text.toString();
	}

	/**
	 * Adds each word from index nFrom on as a string extra, split at its first =, so a=b=c gives
	 * key a and value b=c. An nFrom past the end adds nothing; a word with no = throws
	 * StringIndexOutOfBoundsException.
	 */
	private static Intent putExtras(Intent intent, List<String> words, int nFrom)
	{
		for (String sPair : words.subList(Math.min(nFrom, words.size()), words.size()))
		{
			int nEquals = sPair.indexOf('=');
			intent.putExtra(sPair.substring(0, nEquals), sPair.substring(nEquals + 1));
		}
		return intent;
	}

	/** Splits on spaces; a word that starts with a double quote runs to the quote before the next space. */
	private static List<String> split(String sLine)
	{
		// Runs of spaces separate words and never produce empty words. Tracing "a b" c: the quote
		// at 0 closes at the quote followed by a space, which gives the word a b, and then c.
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < sLine.length())
		{
			if (sLine.charAt(i) == ' ')
			{
				i++;
				continue;
			}
			int nEnd;
			if (sLine.charAt(i) == '"')
			{
				nEnd = sLine.indexOf("\" ", i + 1);
				// Without a closing quote followed by a space, the word runs up to the line's last
				// character, which is dropped as the closing quote: a line ending in "x y" gives x
				// y.
				nEnd = (nEnd < 0) ? sLine.length() - 1 : nEnd;
				// Math.max keeps the end from falling before the start when a lone quote is the
				// line's last character; that quote gives an empty word.
				words.add(sLine.substring(i + 1, Math.max(i + 1, nEnd)));
				i = nEnd + 1;
			}
			else
			{
				nEnd = sLine.indexOf(' ', i);
				nEnd = (nEnd < 0) ? sLine.length() : nEnd;
				words.add(sLine.substring(i, nEnd));
				i = nEnd;
			}
		}
		return words;
	}
}
