/*
 * Places native Android text fields over a Unity activity and relays their text and keyboard
 * events back to Unity through UnitySendMessage. A single manager from GetInstance keeps up to 20
 * fields in parallel arrays, each indexed by slot number: the field, its wrapping layout, its
 * pixel rectangle, keyboard type, flags, and the name of the Unity object that receives its
 * callbacks. TextFieldADD must run for a slot before the setters that do not check for null.
 * Keyboard type decides the character filter and the Korean flag, and
 * TextField_MaximumInputSize_Set reads that flag. Focus changes deactivate the other slots so
 * that, through these paths, at most one field holds focus.
 */
package bp.textfield;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.regex.Pattern;

/**
 * Singleton manager for up to 20 slots; every index argument must be 0 to 19, or the array access
 * throws.
 */
public class BpTextFieldManager implements TextWatcher
{
	/**
	 * Values stored in m_nKeyboardType; TouchKeyboardType_Change maps each one to an input type,
	 * IME options and a character filter, and any other value takes its default branch.
	 */
	public static final int BpTextField_KeyboardType_Default = 0;		// All letters
	public static final int BpTextField_KeyboardType_Ascii = 1;			// ASCII keyboard
	public static final int BpTextField_KeyboardType_Email = 2;			// E-mail address keyboard 
	public static final int BpTextField_KeyboardType_URL = 3;			// URL keyboard
	public static final int BpTextField_KeyboardType_Number = 4;		// Number-and-punctuation
	
	public static final int BpTextField_Event_Activated			= 1;
	public static final int BpTextField_Event_Touch_Done			= 2;
	public static final int BpTextField_Event_Touch_HideKeyBoard	= 3;
	public static final int BpTextField_Event_IsWriting			= 4;
	public static final int BpTextField_Event_None				= 0;
	
	// Accepts only ASCII letters, digits and punctuation
	public InputFilter filterAlphaNum = new InputFilter()
	{
	       // Android passes the text being inserted as source; returning "" drops that insertion,
	       // and null keeps it unchanged. The pattern must match all of source, so one disallowed
	       // character in a pasted chunk rejects the whole chunk, while an empty source matches
	       // through the *.
	       public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	       {
               Pattern ps = Pattern.compile("^[a-zA-Z0-9\\p{Punct}]*$");
               if (!ps.matcher(source).matches())
               {
                       return "";              
               } else {
            	   return null;  
               }
	       }
	};
	// Accepts any input
	public InputFilter filterAlphaKoreanNum = new InputFilter()
	{
	       public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	       {
	    	   return null;
	       }
	};
	
	// Accepts only Hangul
	public InputFilter filterKor = new InputFilter()
	{
	       public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
	       {
               // The + quantifier makes an empty source fail the match, which returns "" and
               // inserts the same nothing.
               Pattern ps = Pattern.compile("^[\u3131-\u314e\uac00-\ud750]+$");
               if (!ps.matcher(source).matches())
               {
                       return "";              
               } else {
            	   return null;  
               }
	       }
	};
	/**
	 * Created on the first GetInstance call and returned by every later call.
	 */
	private static BpTextFieldManager mTouchKeyboardinstens;
	
	/**
	 * Input method service taken once from the Unity activity and used to show, hide and restart
	 * the keyboard for every slot.
	 */
	private InputMethodManager imm;
	/**
	 * Highest slot index ever passed to TextFieldADD; it only grows, and
	 * TextField_KeyboardDisableALL loops up to it inclusive.
	 */
	private int m_NowMaxTextEditNum = 0;
	/**
	 * A null entry marks an empty slot; TextFieldADD fills it and TextFieldDelete clears it.
	 */
	private BpTextField[] m_TextFields = new BpTextField[20];
	private boolean[] m_TextFieldsActive = new boolean[20];
	private boolean[] m_TextFieldsEnable = new boolean[20];
	private LinearLayout[] m_LinearLayout = new LinearLayout[20];
	
	/**
	 * Read by the click handler: true lets a tap take focus from the other fields, false leaves
	 * the tapped field unfocusable.
	 */
	private boolean[] m_TextFieldWillShow = new boolean[20];
	
	private int[] m_nKeyboardType = new int[20];
	/**
	 * Pixel rectangle per slot, computed from screen fractions; TextFieldRect_Set compares against
	 * it to skip unchanged updates.
	 */
	private int[] m_nPosX = new int[20];
	private int[] m_nPosY = new int[20];
	private int[] m_nWidth = new int[20];
	private int[] m_nHeight = new int[20];
	
	/**
	 * One filter array is filled for every field: slot 0 is the length filter and slot 1 the
	 * character filter, so changing a slot here changes what the next setFilters call applies to
	 * any field. Each field is given a copy, so a later change leaves the fields set before it.
	 */
	private InputFilter [] m_Filterarray = new InputFilter[2];
	/**
	 * Shared by every slot; each size call overwrites it, whichever slot it names.
	 */
	private int m_MaxStringLength = 50;
	
	/**
	 * Sets the window's soft input mode and fetches the input method service; the loops only
	 * restate Java's default array values.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public BpTextFieldManager(Context context)
	{
		for(int nLoop =0; nLoop < 20; ++nLoop)
			m_TextFieldsActive [nLoop] = false;
		
		for(int nLoop =0; nLoop < 20; ++nLoop)
			m_TextFieldsEnable [nLoop] = false;
		
		for(int nLoop =0; nLoop < 20; ++nLoop)
			m_nKeyboardType[nLoop] = BpTextField_KeyboardType_Default;
		
		// On Honeycomb and later the window is left as it is when the keyboard opens, since the
		// fields sit at fixed offsets; older versions pan the window instead.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		else
			UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		imm = (InputMethodManager)UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Takes effect on the next tap on that field.
	 */
	public void TextFieldKeyboardWillShow_Set(int nIndex, boolean bFlag)
	{
		m_TextFieldWillShow[nIndex] = bFlag;
	}
	
	/**
	 * The size is stored even when the slot is empty, but filters are applied only to an existing
	 * field.
	 */
	public void TextField_MaximumInputSize_Set(int nIndex, int nMaxsize)
	{
		m_MaxStringLength = nMaxsize;
		if(m_TextFields[nIndex] != null)
		{
			m_TextFields[nIndex].setVisibility(View.VISIBLE);
			// A new LengthFilter is built from the latest size and stays in the shared array, so a
			// later field gets it too; when the slot is null nothing changes.
			m_Filterarray[0] = new InputFilter.LengthFilter(m_MaxStringLength);
			// The Korean flag set by TouchKeyboardType_Change picks slot 1, so the keyboard type
			// must be set before this call, as TextFieldADD does.
			if(m_TextFields[nIndex].IsKorean())
			{
				m_Filterarray[1] = filterAlphaKoreanNum;
			}
			else
			{
				m_Filterarray[1] = filterAlphaNum;
			}
			
			m_TextFields[nIndex].setFilters(m_Filterarray.clone());
		}
	}
	
	/**
	 * x, y, width and height are fractions of the root view size, with x and y measured from the
	 * screen centre and y pointing up; textSize is scaled against a 600-pixel-high reference.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public void TextFieldADD(final int index, final String object, double x, double y, double width, double height, final int keyboardType, double textSize, int maxNumber, String sText)
	{
	    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	            UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	    else
	            UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
	    // Both sizes come from the root view, so they are zero if it has not been laid out yet,
	    // and then every derived size is zero.
	    double dResolutionWidth =  UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getWidth();
	    double dResolutionHeight =  UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getHeight();
	    
	    // Example on a 1080 by 1920 screen with x = 0, y = 0, width = 0.5, height = 0.1: nRealX =
	    // 0.25 * 1080 = 270 and nRealY = 0.45 * 1920 = 864, which centres a 540 by 192 field.
	    int nRealX = (int)(( (1.0f - width)/2.0f + x) * dResolutionWidth);
    	int nRealY = (int)((-y + (1.0f - height)/2.0f) * dResolutionHeight);
    	int nRealWidth = (int)(width * dResolutionWidth);
    	int nRealHeight = (int)(height * dResolutionHeight);
    	
    	m_nPosX[index] = nRealX;
		m_nPosY[index] = nRealY;
    	m_nWidth[index] = nRealWidth;
    	m_nHeight[index] = nRealHeight;
    	
    	// Example: textSize 30 on a 1200-pixel-high screen gives 30 * 1200 / 600 = 60 pixels.
    	float fRealTextSize = (float)(textSize * dResolutionHeight / 600.0f);
    	
		m_nKeyboardType[index] = keyboardType;
		m_TextFieldWillShow[index] = true;
		
		// Stored before the watcher is attached because the setText at the end of this method
		// already fires SyncTextCallback to this name.
		m_TextFieldsUnityObjectName[index] = object;
		
		m_TextFields[index] = new BpTextField(UnityPlayer.currentActivity);
		m_TextFields[index].setPadding(0,0,0,0);
		m_TextFields[index].setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_TextFields[index].setTextColor(Color.WHITE);
		
		TextWatcher textWatcher = new TextWatcher() {
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Sends the field's full current text to Unity after every change, whether from typing
			// or from setText.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String msg = m_TextFields[index].getText().toString();
				if(msg == null )
				{
					msg = "";
					UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index], "SyncTextCallback", msg);
				}
				else if( msg.length() >= 0 )
				{
					UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index], "SyncTextCallback", msg);
				}
			}
			
			public void afterTextChanged(Editable s) {
			}
		};
		
		m_TextFields[index].addTextChangedListener(textWatcher);
		
		// A tap moves focus to this field if it is not active and allowed to show, then always
		// asks for the keyboard and reapplies the shared filters.
		m_TextFields[index].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				else
					UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				
				 if(!m_TextFieldsActive [index])
				 {
					 if(m_TextFieldWillShow[index])
					 {
						 // Every other existing slot loses focus and its active flag, so only the
						 // tapped slot is left active.
						 for(int Activity_Loop = 0; Activity_Loop < 20; ++Activity_Loop)
						 {
							if(m_TextFields[Activity_Loop]  != null )
							{
								if(m_TextFieldsActive [Activity_Loop] )
								{
									// The cancel notice goes to the tapped field's Unity object,
									// once for each slot that was active.
									UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index],"KeyboardCencelHideCallback","noData");
								}
								m_TextFields[Activity_Loop].clearFocus();
								m_TextFields[Activity_Loop].setFocusable(false);
								m_TextFields[Activity_Loop].setFocusableInTouchMode(false);
								m_TextFieldsActive [Activity_Loop] = false;
							}
						 }
						 
						 m_TextFieldsActive [index] = true;
						 m_TextFields[index].setFocusable(true);
						 m_TextFields[index].setFocusableInTouchMode(true);
						 m_TextFields[index].requestFocus();
						 m_TextFields[index].requestFocusFromTouch();
					 }
					 else
					 {
						 if(!m_TextFieldWillShow[index])
						 {
							 m_TextFields[index].setFocusable(false);
							 m_TextFields[index].setFocusableInTouchMode(false);
							 m_TextFields[index].requestFocus();
							 m_TextFields[index].requestFocusFromTouch();
						 }
					 }
				 }
				
				// Restarting input makes the keyboard reload this field's current input type and
				// IME options before it is shown.
				imm.restartInput(m_TextFields[index]);
				// The keyboard reports back asynchronously; only the shown and hidden results are
				// forwarded to Unity, and other result codes are ignored.
				imm.showSoftInput(m_TextFields[index], 0,  new ResultReceiver(new Handler())
				{
					@Override
					protected void onReceiveResult(int nResultCode, Bundle result)
					{
						super.onReceiveResult(nResultCode, result);
						switch (nResultCode)
						{
							case InputMethodManager.RESULT_SHOWN:					
								UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index],"KeyboardShowCallback","noData");
								break;
							case InputMethodManager.RESULT_HIDDEN:
								UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index],"KeyboardHideCallback","noData");
								break;
						}
					}
					
				});
				
				// Applies whatever the shared filter array holds now, which is what the most
				// recent filter-setting call left there for any slot.
				m_TextFields[index].setFilters(m_Filterarray.clone());
				m_TextFields[index].setVisibility(View.VISIBLE);
			}
		});
		
		// Marked active only while the field is being built; it is reset to false further down
		// once setup finishes.
		m_TextFieldsActive [index] = true;
		
		m_TextFields[index].setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Done from the IME, or an Enter or Clear key, hides the keyboard for every slot
				// before Unity is told that input is finished.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_CLEAR)))
				{
					TextField_KeyboardDisableALL();
					UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[index],"KeyboardTouchDoneCallback","noData");
				}
				// Returning false lets the field's default handling of the action run as well.
				return false;
			}
		});
		
		m_TextFields[index].setLines(1);
		m_TextFields[index].setGravity(Gravity.LEFT|Gravity.BOTTOM);
		m_TextFields[index].setTextSize(TypedValue.COMPLEX_UNIT_PX,fRealTextSize);
		// Sets the Korean flag and filter slot 1 from the stored keyboard type;
		// TextField_MaximumInputSize_Set below relies on that flag.
		TouchKeyboardType_Change(index);
		
		m_TextFields[index].setWidth(m_nWidth[index]);
		m_TextFields[index].setHeight(m_nHeight[index]);
		
    	// Each field sits in its own full-screen LinearLayout whose left and top padding places
    	// the field at its pixel position.
    	m_LinearLayout[index] = new LinearLayout(UnityPlayer.currentActivity);
		
    	m_LinearLayout[index].setPadding(m_nPosX[index], m_nPosY[index], 0, 0);
    	
    	m_LinearLayout[index].addView(m_TextFields[index]);
    	m_TextFields[index].setBackgroundColor(UnityPlayer.currentActivity.getResources().getColor(android.R.color.transparent));
    	// The layout is added over the Unity content view rather than inside a container of this
    	// class, so TextFieldDelete removes it from that parent.
    	UnityPlayer.currentActivity.addContentView(m_LinearLayout[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	
    	// Fills filter slot 0 with a LengthFilter for maxNumber and applies both slots.
    	TextField_MaximumInputSize_Set(index, maxNumber);
    	
		// A new field starts unfocused and inactive; a tap or TextField_KeyboardEnable activates
		// it.
		m_TextFields[index].setFocusable(false);
		m_TextFields[index].setFocusableInTouchMode(false);
		m_TextFields[index].clearFocus();
		
		m_TextFieldsActive [index] = false; 
		
		// Enabled from the start, so TextField_Enable does nothing for this slot until
		// TextField_Disable has run.
		m_TextFieldsEnable[index] = true; 

		// setText triggers the TextWatcher, which sends SyncTextCallback
		TextKeyListener.clear(m_TextFields[index].getText());
		m_TextFields[index].setText(sText);
		// Widens the range that TextField_KeyboardDisableALL walks.
		if(m_NowMaxTextEditNum < index)
			m_NowMaxTextEditNum = index;
	}
	
	/**
	 * Uses the same scaling as TextFieldADD; the slot must hold a field, as no null check is made.
	 */
	public void TextFieldString_FontSize_Set(int index, double textSize)
	{
		double dResolutionHeight =  UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getHeight();
		float fRealTextSize = (float)(textSize * dResolutionHeight / 600.0f);
		m_TextFields[index].setTextSize(TypedValue.COMPLEX_UNIT_PX,fRealTextSize);
	}
	
	/**
	 * A PasswordTransformationMethod masks the shown characters; null restores plain display, and
	 * the stored text is the same in both cases.
	 */
	public void TextFieldSecureText_Set(int index, boolean secure)
	{
		if(secure)
		{
			m_TextFields[index].setTransformationMethod(new PasswordTransformationMethod());
		}
		else
		{
			m_TextFields[index].setTransformationMethod(null);
		}
	}
	
	public void TextFieldCursorVisible_Set(int index, boolean bCursorVisible)
	{
		if(m_TextFields[index] != null)
		{
			m_TextFields[index].setCursorVisible(bCursorVisible);
		}
	}
	
	/**
	 * Overrides the filter chosen by the keyboard type until the next TouchKeyboardType_Change
	 * call, which resets both the flag and filter slot 1.
	 */
	public void TextFieldKoreanText_Set(int index, boolean korean)
	{
		m_TextFields[index].setVisibility(View.VISIBLE);
		if(korean)
		{
			m_TextFields[index].SetKorean(true);
			m_Filterarray[1] = filterAlphaKoreanNum;
			m_TextFields[index].setFilters(m_Filterarray.clone());
		}
		else
		{
			m_TextFields[index].SetKorean(false);
			m_Filterarray[1] = filterAlphaNum;
			m_TextFields[index].setFilters(m_Filterarray.clone());
		}
		m_TextFields[index].setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unfocuses the field, hides the keyboard, detaches its layout from the screen and clears
	 * every per-slot reference except the rectangle, type and enable flag, which the next
	 * TextFieldADD overwrites.
	 */
	public void TextFieldDelete(final int index)
	{
		if(m_TextFields[index] != null)
		{
			if(m_TextFieldsActive [index] )
			{
				m_TextFields[index].clearFocus();
				m_TextFields[index].setFocusable(false);
				m_TextFields[index].setFocusableInTouchMode(false);
				m_TextFieldsActive [index] = false;
			}
			// The result arrives after the slot is cleared below, so it goes to the name kept here.
			final String sObjectName = m_TextFieldsUnityObjectName[index];
			// Hides the keyboard only if it is attached to this field's window.
			imm.hideSoftInputFromWindow(m_TextFields[index].getWindowToken(), 0, new ResultReceiver(new Handler())
			{
				@Override
				protected void onReceiveResult(int resultCode, Bundle result)
				{
					super.onReceiveResult(resultCode, result);
					switch (resultCode)
					{
						case InputMethodManager.RESULT_SHOWN:					
							UnityPlayer.UnitySendMessage(sObjectName,"KeyboardShowCallback","noData");
							break;
						case InputMethodManager.RESULT_HIDDEN:
							UnityPlayer.UnitySendMessage(sObjectName,"KeyboardHideCallback","noData");
							break;
					}
				}
				
			});
			// The field is hidden before its layout is detached.
			m_TextFields[index].setVisibility(View.INVISIBLE);
			// The children are removed, then the layout is taken off the content view.
			m_LinearLayout[index].removeAllViewsInLayout();
			((ViewGroup) m_LinearLayout[index].getParent()).removeView(m_LinearLayout[index]);
			// From here on the slot reads as empty to every method that checks for null.
			m_TextFields[index] = null;
			m_TextFieldsActive[index] = false;
			m_LinearLayout[index] = null;
			m_TextFieldsUnityObjectName[index] = null;
		}
	}
	
	public void TextFieldString_Color_Set(int nIndex, int nA, int nR, int nG, int nB)
	{
		if(m_TextFields[nIndex] != null)
		{
			m_TextFields[nIndex].setTextColor(Color.argb(nA, nR, nG, nB));
		}
	}
	
	public void TextFieldBackGround_Color_Set(int nIndex, int nA, int nR, int nG, int nB)
	{
		// 애초에 텍스트 필드가 없은때...
		if(m_TextFields[nIndex] != null)
		{
			m_TextFields[nIndex].setBackgroundColor(Color.argb(nA, nR, nG, nB));
		}
	}
	
	/**
	 * Clears the editable's key state before replacing the text; the change sends SyncTextCallback
	 * to Unity.
	 */
	public void TextFieldString_Set(int nIndex, String text)
	{
		if(m_TextFields[nIndex] != null)
		{
			TextKeyListener.clear(m_TextFields[nIndex].getText());
			m_TextFields[nIndex].setText(text);
		}
	}
	
	public void TextFieldHintString_Set(int nIndex, String text)
	{
		if(m_TextFields[nIndex] != null)
		{
			m_TextFields[nIndex].setHint(text);
		}
	}
	
	/**
	 * Applies the new type right away, including its filter and IME settings.
	 */
	public void TextFieldKeyboardType_Set(int index, int type)
	{
		m_nKeyboardType[index] = type;
		
		TouchKeyboardType_Change(index);
	}
	
	/**
	 * Each branch sets the Korean flag, the IME options string, the Android input type and filter
	 * slot 1, then applies both filter slots; slot 0 keeps the last length filter set for any
	 * field.
	 */
	private void TouchKeyboardType_Change(int nIndex)
	{
		switch(m_nKeyboardType[nIndex])
		{
			// The default type is the one branch that marks the field Korean and uses the
			// accept-anything filter.
			case BpTextField_KeyboardType_Default: 
			{
				m_TextFields[nIndex].SetKorean(true);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=korea;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				m_Filterarray[1] = filterAlphaKoreanNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
			
			case BpTextField_KeyboardType_Ascii:
			{
				// ASCII keyboard
				m_TextFields[nIndex].SetKorean(false);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				m_Filterarray[1] = filterAlphaNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
				
			case BpTextField_KeyboardType_Email:
			{
				// E-mail address keyboard
				m_TextFields[nIndex].SetKorean(false);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				m_Filterarray[1] = filterAlphaNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
				
			case BpTextField_KeyboardType_URL:
			{
				// URL keyboard
				m_TextFields[nIndex].SetKorean(false);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				m_Filterarray[1] = filterAlphaNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
				
			// Uses the phone input class but the accept-anything filter, so pasted text is not
			// limited to digits.
			case BpTextField_KeyboardType_Number:
			{
				// Number-and-punctuation
				m_TextFields[nIndex].SetKorean(false);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_PHONE);
				m_Filterarray[1] = filterAlphaKoreanNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
			// Types outside 0 to 4 land here, with a postal address variation given without a
			// class flag.
			default:
			{
				m_TextFields[nIndex].SetKorean(false);
				m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
				m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
				m_Filterarray[1] = filterAlphaNum;
				m_TextFields[nIndex].setFilters(m_Filterarray.clone());
			}
			break;
		}
	}
	
	/**
	 * Uses the same fraction-to-pixel conversion as TextFieldADD and does nothing when the slot is
	 * empty or the computed rectangle matches the stored one.
	 */
	public void TextFieldRect_Set(int nIndex, double x, double y, double width, double height)
	{
		double dResolutionWidth =  UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getWidth();
	    double dResolutionHeight =  UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getHeight();
	    int nRealX = (int)(( (1.0f - width)/2.0f + x) * dResolutionWidth);
    	int nRealY = (int)((-y + (1.0f - height)/2.0f) * dResolutionHeight);
    	int nRealWidth = (int)(width * dResolutionWidth);
    	int nRealHeight = (int)(height * dResolutionHeight);
    	
    	if(m_TextFields[nIndex] != null)
    	{
    		if(m_nPosX[nIndex] != nRealX || m_nPosY[nIndex] != nRealY || m_nWidth[nIndex] != nRealWidth || m_nHeight[nIndex] != nRealHeight)
    		{
    			m_nPosX[nIndex] = nRealX;
    			m_nPosY[nIndex] = nRealY;
    			m_nWidth[nIndex] = nRealWidth;
    			m_nHeight[nIndex] = nRealHeight;
    			m_TextFields[nIndex].setWidth(m_nWidth[nIndex]);
    			m_TextFields[nIndex].setHeight(m_nHeight[nIndex]);
    			// The field is centred vertically here, while TextFieldADD aligns it to the
    			// bottom.
    			m_TextFields[nIndex].setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    			
    			m_LinearLayout[nIndex].setPadding(m_nPosX[nIndex], m_nPosY[nIndex], 0, 0);
    			// Filters and IME settings are reapplied from the stored keyboard type whenever
    			// the rectangle changes.
    			TouchKeyboardType_Change(nIndex);
    			
    			m_TextFields[nIndex].setFilters(m_Filterarray.clone());
    			
    			m_LinearLayout[nIndex].requestLayout();
    			m_LinearLayout[nIndex].invalidate();
    		}
    	}
	}

	/**
	 * True if any of the 20 slots is flagged active, whether or not it holds a field.
	 */
	public boolean TextField_IsActive()
	{
		for(int loop = 0; loop < 20; ++loop)
			if(m_TextFieldsActive [loop])
			{
				return true;
			}
		
		return false;
	}

	/**
	 * Meant to be called when the activity pauses: each active field's Unity object gets
	 * KeyboardHideCallback before the keyboard is hidden and the field unfocused.
	 */
	public void TextField_OnPause()
	{
		if(m_TextFields != null && m_TextFieldsActive != null && TextField_IsActive())
		{
			for(int Activity_Loop = 0; Activity_Loop < 20; ++Activity_Loop)
			{
				if(m_TextFieldsActive [Activity_Loop] )
				{
					if(m_TextFieldsUnityObjectName != null)
					{
						if(m_TextFieldsUnityObjectName[Activity_Loop] != null)
							UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[Activity_Loop],"KeyboardHideCallback","noData"); // 키보드가 사라졌을때 불림
					}
					imm.restartInput(m_TextFields[Activity_Loop]);
					imm.hideSoftInputFromWindow(m_TextFields[Activity_Loop].getWindowToken(), 0);

					m_TextFields[Activity_Loop].clearFocus();
					m_TextFields[Activity_Loop].setFocusable(false);
					m_TextFields[Activity_Loop].setFocusableInTouchMode(false);
					m_TextFieldsActive [Activity_Loop] = false;
				}
			}
		}
	}
	
	/**
	 * Requests a new layout pass for every existing field's wrapper.
	 */
	public void TextField_UpdateALL()
	{
		for(int index = 0; index < 20; ++index)
		{
			if(m_TextFields[index] != null)
			{
				if(m_TextFields[index].getText() != null)
				{
					m_LinearLayout[index].requestLayout();
				}
			}
		}
	}
	
	/**
	 * Only acts on a disabled field; it becomes visible, enabled, focusable and active, but its
	 * focus is cleared, so no keyboard is requested.
	 */
	public void TextField_Enable(int nIndex)
	{
		if(m_TextFields[nIndex] != null)
    	{
    		if(!m_TextFieldsEnable[nIndex])
    		{
    			m_TextFields[nIndex].setVisibility(View.VISIBLE);
    			m_TextFields[nIndex].setEnabled(true);
    			
    			m_TextFields[nIndex].setFocusable(true);
    			m_TextFields[nIndex].setFocusableInTouchMode(true);
    			m_TextFields[nIndex].clearFocus();
    			m_TextFieldsActive[nIndex] = true;
    			m_TextFieldsEnable[nIndex] = true;
    		}
    	}
	}
	
	/**
	 * Hides keyboards when the field is active, then disables it; calling it on a slot that is
	 * already disabled does nothing.
	 */
	public void TextField_Disable(int nIndex)
	{
		if(m_TextFields[nIndex] != null)
    	{
    		if(m_TextFieldsEnable[nIndex])
    		{
    			// TextField_KeyboardDisable ignores its index, so this hides the keyboard and
    			// clears the active flag for every slot.
    			if(m_TextFieldsActive[nIndex])
    			{
    				TextField_KeyboardDisable(nIndex);
    			}
    			
    			m_TextFields[nIndex].setEnabled(false);
    			m_TextFieldsEnable[nIndex] = false;
    		}
    	}
	}
	
	/**
	 * Makes this slot the one active field, reapplies its keyboard type and filters, focuses it
	 * and shows the keyboard; the slot must hold a field.
	 */
	public void TextField_KeyboardEnable(final int nIndex)
	{
		// This local service reference shadows the field imm within this method.
		final InputMethodManager imm = (InputMethodManager) UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		for(int Activity_Loop = 0; Activity_Loop < 20; ++Activity_Loop)
		{
			if(m_TextFields[Activity_Loop] != null)
			{
				if(m_TextFieldsActive [Activity_Loop] && Activity_Loop != nIndex)
				{
					m_TextFields[Activity_Loop].clearFocus();
					m_TextFields[Activity_Loop].setFocusable(false);
					m_TextFields[Activity_Loop].setFocusableInTouchMode(false);
					m_TextFieldsActive [Activity_Loop] = false;
				}
			}
		}
		
		TouchKeyboardType_Change(nIndex);
		
		m_TextFields[nIndex].setFilters(m_Filterarray.clone());
		
		m_TextFieldsActive [nIndex] = true;
		m_TextFields[nIndex].setVisibility(View.VISIBLE);
		m_TextFields[nIndex].setFocusable(true);
		m_TextFields[nIndex].setFocusableInTouchMode(true);
		m_TextFields[nIndex].requestFocus();
		m_TextFields[nIndex].requestFocusFromTouch();
		
		imm.showSoftInput(m_TextFields[nIndex], 0,  new ResultReceiver(new Handler())
		{
			@Override
			protected void onReceiveResult(int resultCode, Bundle result)
			{
				super.onReceiveResult(resultCode, result);
				switch (resultCode)
				{
					case InputMethodManager.RESULT_SHOWN:					
						UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[nIndex],"KeyboardShowCallback","noData");
						break;
					case InputMethodManager.RESULT_HIDDEN:
						UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[nIndex],"KeyboardHideCallback","noData");
						break;
				}
			}
			
		});
	}
	
	/**
	 * The index is not used; the call hides and deactivates every slot.
	 */
	public void TextField_KeyboardDisable(int nIndex)
	{
		TextField_KeyboardDisableALL();
	}
	
	/**
	 * For every existing slot up to m_NowMaxTextEditNum: restarts input if it is active, asks to
	 * hide its keyboard, and clears focus and the active flag.
	 */
	public void  TextField_KeyboardDisableALL()
	{
		for(int Activity_Loop = 0; Activity_Loop <= m_NowMaxTextEditNum; ++Activity_Loop)
		{
			if(m_TextFields[Activity_Loop]!= null)
			{
				if(m_TextFieldsActive [Activity_Loop] )
				{
					imm.restartInput(m_TextFields[Activity_Loop]);
				}
				final int nIndex = Activity_Loop;
				// The callback reads the name slot when the result arrives, after this loop has
				// finished.
				imm.hideSoftInputFromWindow(m_TextFields[Activity_Loop].getWindowToken(), 0, new ResultReceiver(new Handler())
				{
					@Override
					protected void onReceiveResult(int resultCode, Bundle result)
					{
						super.onReceiveResult(resultCode, result);
						switch (resultCode)
						{
							case InputMethodManager.RESULT_SHOWN:					
								UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[nIndex],"KeyboardShowCallback","noData");
								break;
							case InputMethodManager.RESULT_HIDDEN:
								UnityPlayer.UnitySendMessage(m_TextFieldsUnityObjectName[nIndex],"KeyboardHideCallback","noData");
								break;
						}
					}
					
				});
				m_TextFields[Activity_Loop].clearFocus();
				m_TextFields[Activity_Loop].setFocusable(false);
				m_TextFields[Activity_Loop].setFocusableInTouchMode(false);
				m_TextFieldsActive [Activity_Loop] = false;
			}
		}
	}

	/**
	 * Counts active flags over all 20 slots.
	 */
	public int TextField_Activity_Count()
	{
		int nActiveCount = 0;
		for(int Activity_Loop = 0; Activity_Loop < 20; ++Activity_Loop)
		{
			if(m_TextFieldsActive [Activity_Loop] )
				++nActiveCount;
		}
		return nActiveCount;
	}
	
	/**
	 * Returns the active flag of one slot without checking that the slot holds a field.
	 */
	public boolean TextField_Activity_Temp(int index)
	{
		return m_TextFieldsActive [index];
	}

	/**
	 * Creates the manager with the current Unity activity on first use; the constructor sets the
	 * window's soft input mode as a side effect.
	 */
	public static BpTextFieldManager GetInstance()
	{
		if(mTouchKeyboardinstens == null)
		{
			mTouchKeyboardinstens = new BpTextFieldManager(UnityPlayer.currentActivity);
		}
		
		return mTouchKeyboardinstens;
	}
	
	/**
	 * The class-level TextWatcher methods are empty; text sync is done by the watcher TextFieldADD
	 * attaches to each field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
	
	/**
	 * Unity object name per slot, the target of every UnitySendMessage call; TextFieldADD sets it
	 * and TextFieldDelete clears it.
	 */
	protected String[] m_TextFieldsUnityObjectName = new String[20];
}
