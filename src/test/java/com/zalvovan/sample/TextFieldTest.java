/*
 * Drives text fields through BridgeForTextField the way Unity would. It then reads the EditText
 * widgets back from BpTextFieldManager's private array by reflection to check layout, filtering,
 * focus, keyboard and styling. UnityPlayer.messages is read to check the callbacks sent back.
 * Typing goes through each field's input connection so that the field's input filters apply, and a
 * field's position is read from the padding of its parent LinearLayout inside the root view.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import bp.bridge.BridgeForTextField;
import bp.textfield.BpTextFieldManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/** Text fields created and driven by Unity, typed into by the person. */
public class TextFieldTest extends PluginTestBase
{
	/**
	 * Reads slot nId of the manager's private m_TextFields array by reflection, so renaming that
	 * field breaks every test here; a deleted field's slot gives null.
	 */
	private static EditText textField(int nId) throws Exception
	{
		Field field = BpTextFieldManager.class.getDeclaredField("m_TextFields");
		field.setAccessible(true);
		return ((EditText[]) field.get(BpTextFieldManager.GetInstance()))[nId];
	}

	/** Types like a keyboard: the chunk is committed at the end of the text. */
	private static void type(int nId, String sText) throws Exception
	{
		EditText field = textField(nId);
		// Moving the cursor to the end first makes commitText append the chunk instead of
		// inserting it at the cursor.
		field.setSelection(field.length());
		field.onCreateInputConnection(new EditorInfo()).commitText(sText, 1);
		settle();
	}

	private View root()
	{
		return activity.findViewById(android.R.id.content).getRootView();
	}

	private boolean keyboardShown()
	{
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	@Test
	public void createTypeDoneAndDelete() throws Exception
	{
		launch();
		// Arguments in order: id, Unity object name, x, y, width, height as screen fractions,
		// keyboard type, 20, maximum length and initial text.
		BridgeForTextField.CreateTextField(0, "NameField", 0.125, 0.25, 0.5, 0.1, 1, 20, 10, "Kim");
		settle();
		EditText field = textField(0);
		LinearLayout layout = (LinearLayout) field.getParent();
		int nWidth = root().getWidth();
		int nHeight = root().getHeight();
		assertTrue(nWidth > 0 && nHeight > 0);
		// Center-based rect, y upward: left = (x + (1 - w) / 2) * width, top = (-y + (1 - h) / 2) * height.
		assertEquals((int) ((0.125 + (1 - 0.5) / 2) * nWidth), layout.getPaddingLeft());
		// Worked numbers: x 0.125 and width 0.5 put left at 0.375 of the root width; y 0.25 and
		// height 0.1 put top at 0.2 of the root height, so a larger y moves the field up.
		assertEquals((int) ((-0.25 + (1 - 0.1) / 2) * nHeight), layout.getPaddingTop());
		assertEquals("Kim", field.getText().toString());
		// The initial text is reported back to the named Unity object as a sync.
		assertUnity("NameField.SyncTextCallback(Kim)");

		// Cleared so the next check sees only the messages caused by typing and Done.
		UnityPlayer.messages.clear();
		type(0, "abc");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// The sync carries the whole text, not the typed chunk, and Done then sends
		// KeyboardTouchDoneCallback with the noData placeholder.
		assertEquals(Arrays.asList("NameField.SyncTextCallback(Kimabc)", "NameField.KeyboardTouchDoneCallback(noData)"), unity());

		BridgeForTextField.DeleteTextField(0);
		settle();
		assertNull(textField(0));
		// Deleting empties the slot and also removes the widget from its layout.
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void typingPassesTheKeyboardTypesFilterAndMaximumLength() throws Exception
	{
		launch();
		BridgeForTextField.CreateTextField(0, "Ascii", 0, 0, 0.5, 0.1, 1, 20, 6, "");
		settle();
		// Keyboard type 1 refuses a chunk holding a non-ASCII character as a whole, so "ab한" adds
		// nothing; "ab" then gives "ab", and "cdefg" is cut at the 6-character maximum, giving
		// "abcdef".
		type(0, "ab한");
		type(0, "ab");
		type(0, "cdefg");
		assertEquals("abcdef", textField(0).getText().toString());

		BridgeForTextField.CreateTextField(1, "Any", 0, 0.2, 0.5, 0.1, 0, 20, 10, "");
		settle();
		// Keyboard type 0 lets any characters through.
		type(1, "ab한글");
		assertEquals("ab한글", textField(1).getText().toString());

		// A field added later with another filter leaves the earlier field's filter as it was.
		BridgeForTextField.CreateTextField(2, "Later", 0, 0.4, 0.5, 0.1, 1, 20, 10, "");
		settle();
		BridgeForTextField.SetText(1, "한글");
		settle();
		// Field 1 keeps accepting Hangul even after the ASCII-only field 2 was created.
		assertEquals("한글", textField(1).getText().toString());

		BridgeForTextField.CreateTextField(3, "Mail", 0, 0.6, 0.5, 0.1, 2, 20, 10, "");
		BridgeForTextField.CreateTextField(4, "Url", 0, 0.8, 0.5, 0.1, 3, 20, 10, "");
		settle();
		// Types 2 and 3 map to the email and URI variations of plain text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, textField(3).getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, textField(4).getInputType());
	}

	@Test
	public void keyboardEnableFocusesAndDisableOrDoneClosesAll() throws Exception
	{
		launch();
		BridgeForTextField.CreateTextField(0, "First", 0, 0, 0.5, 0.1, 0, 20, 10, "");
		BridgeForTextField.CreateTextField(1, "Second", 0, 0.2, 0.5, 0.1, 0, 20, 10, "");
		BridgeForTextField.SetKeyboardEnable(0);
		settle();
		// Enabling the keyboard for a field focuses that field and shows the soft keyboard.
		assertTrue(textField(0).isFocused());
		assertTrue(keyboardShown());

		BridgeForTextField.SetKeyboardEnable(1);
		settle();
		assertTrue(textField(1).isFocused());
		// Enabling another field makes the previous one stop being focusable, not just lose focus.
		assertFalse(textField(0).isFocusable());

		BridgeForTextField.SetKeyboardDisable();
		settle();
		// Disable names no field: it hides the keyboard and clears the focused field.
		assertFalse(keyboardShown());
		assertFalse(textField(1).isFocused());

		BridgeForTextField.SetKeyboardEnable(1);
		settle();
		assertTrue(keyboardShown());
		textField(1).onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// Done on the editor also hides the keyboard and clears focus, and then reports to that
		// field's Unity object.
		assertFalse(keyboardShown());
		assertFalse(textField(1).isFocused());
		assertUnity("Second.KeyboardTouchDoneCallback(noData)");
	}

	@Test
	public void setCallsChangeTheView() throws Exception
	{
		launch();
		BridgeForTextField.CreateTextField(0, "NameField", 0, 0, 0.5, 0.1, 1, 20, 10, "Kim");
		settle();
		UnityPlayer.messages.clear();
		EditText field = textField(0);
		int nWidth = root().getWidth();
		int nHeight = root().getHeight();

		BridgeForTextField.SetText(0, "Lee");
		BridgeForTextField.SetRect(0, 0.1, 0.2, 0.4, 0.2);
		BridgeForTextField.SetFontSize(0, 30);
		BridgeForTextField.SetFontColor(0, 200, 10, 20, 30);
		BridgeForTextField.SetBackgroundColor(0, 128, 40, 50, 60);
		BridgeForTextField.SetHintString(0, "Your name");
		BridgeForTextField.SetCursorVisible(0, false);
		BridgeForTextField.SetKeyboardType(0, 0);
		BridgeForTextField.SetMaximumInputSize(0, 5);
		// All nine setters are called back to back with one settle() after them, so the checks
		// below see their combined effect.
		settle();

		// SetText first clears the text (an empty sync), then sets it.
		assertEquals(Arrays.asList("NameField.SyncTextCallback()", "NameField.SyncTextCallback(Lee)"), unity());
		assertEquals("Lee", field.getText().toString());
		LinearLayout layout = (LinearLayout) field.getParent();
		assertEquals((int) ((0.1 + (1 - 0.4) / 2) * nWidth), layout.getPaddingLeft());
		// Worked numbers: x 0.1 and width 0.4 give left at 0.4 of the width; y 0.2 and height 0.2
		// give top at 0.2 of the height.
		assertEquals((int) ((-0.2 + (1 - 0.2) / 2) * nHeight), layout.getPaddingTop());
		// Font size scales with root height against 600: size 30 on a 1200-pixel-high root gives
		// 60 pixels.
		assertEquals(30 * nHeight / 600.0, field.getTextSize(), 0.01);
		// Color arguments come alpha first: (200, 10, 20, 30) is alpha 200, red 10, green 20, blue
		// 30, and the background is a ColorDrawable built the same way.
		assertEquals(Color.argb(200, 10, 20, 30), field.getCurrentTextColor());
		assertEquals(Color.argb(128, 40, 50, 60), ((ColorDrawable) field.getBackground()).getColor());
		assertEquals("Your name", field.getHint().toString());
		assertFalse(field.isCursorVisible());
		type(0, "한글한글");
		// SetKeyboardType(0, 0) replaced the ASCII-only type, so Hangul now passes, and the new
		// maximum of 5 cuts "Lee" plus "한글한글" (7 characters) to "Lee한글".
		assertEquals("Lee한글", field.getText().toString());
	}
}
