/*
 * Creates, edits and removes native text fields for the game side, each identified by an integer
 * ID. Every static method wraps its work in a Runnable given to runOnUiThread on
 * UnityPlayer.currentActivity and forwards to the BpTextFieldManager singleton inside it. Calls
 * therefore may return before the field changes, and since runOnUiThread runs at once on the UI
 * thread or posts to its queue otherwise, calls made from a single thread take effect in the order
 * made.
 */
package bp.bridge;

import bp.textfield.BpTextFieldManager;

import com.unity3d.player.UnityPlayer;

public class BridgeForTextField 
{
	/**
	 * All work is done by the static methods; the constructor keeps no state.
	 */
	public BridgeForTextField()
	{}
	
    /**
     * All parameters are final so the anonymous Runnable can capture them; the field is added
     * under nTextFieldID with its rectangle, keyboard type, font size, input limit and initial
     * text.
     */
    public static void CreateTextField(final int nTextFieldID, final String sTextFieldObjectName, final double dPosX, final double dPosY, final double dWidth, final double dHeight, final int nKeyboardType, final double dFontSize, final int nMaximumInputSize, final String sText)
    {
    	// Read at call time, so UnityPlayer.currentActivity must already be set when any method
    	// here runs.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				BpTextFieldManager.GetInstance().TextFieldADD(nTextFieldID, sTextFieldObjectName, dPosX, dPosY, dWidth, dHeight, nKeyboardType,
						dFontSize, nMaximumInputSize, sText);
			}
		});
    }

    /**
     * Deletion is queued like every other call, so a SetText or SetRect issued before it from the
     * same thread still runs first.
     */
    public static void DeleteTextField(final int nTextFieldID)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldDelete(nTextFieldID);
			}
		});
    }

    public static void SetText(final int nTextFieldID, final String sText)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldString_Set(nTextFieldID, sText);
			}
		});
    }

    /**
     * Position and size travel together in one queued step rather than as separate calls.
     */
    public static void SetRect(final int nTextFieldID, final double dPosX, final double dPosY, final double dWidth, final double dHeight)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldRect_Set(nTextFieldID, dPosX, dPosY, dWidth, dHeight);
			}
		});
    }

    public static void SetKeyboardType(final int nTextFieldID, final int nKeyboardType)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldKeyboardType_Set(nTextFieldID, nKeyboardType);
			}
		});
    }

    public static void SetFontSize(final int nTextFieldID, final double dFontSize)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldString_FontSize_Set(nTextFieldID, dFontSize);
			}
		});
    }

    public static void SetMaximumInputSize(final int nTextFieldID, final int nMaximumInputSize)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextField_MaximumInputSize_Set(nTextFieldID, nMaximumInputSize);
			}
		});
    }

    /**
     * Color comes as four separate ints in alpha, red, green, blue order, forwarded in that order;
     * no range check happens here.
     */
    public static void SetBackgroundColor(final int nTextFieldID, final int nColorA, final int nColorR, final int nColorG, final int nColorB)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldBackGround_Color_Set(nTextFieldID, nColorA, nColorR, nColorG, nColorB);
			}
		});
    }

    /**
     * Same alpha, red, green, blue order as the background color.
     */
    public static void SetFontColor(final int nTextFieldID, final int nColorA, final int nColorR, final int nColorG, final int nColorB)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldString_Color_Set(nTextFieldID, nColorA, nColorR, nColorG, nColorB);
			}
		});
    }

    public static void SetHintString(final int nTextFieldID, final String sHintString)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				BpTextFieldManager.GetInstance().TextFieldHintString_Set(nTextFieldID, sHintString);
			}
		});
    }

    public static void SetCursorVisible(final int nTextFieldID, final boolean bCursorVisible)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextFieldCursorVisible_Set(nTextFieldID, bCursorVisible);
			}
		});
    }

    /**
     * Enabling takes a field ID, while disabling below takes none and goes to the manager's
     * DisableALL call rather than naming one field.
     */
    public static void SetKeyboardEnable(final int nTextFieldID)
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextField_KeyboardEnable(nTextFieldID);
			}
		});
    }

    public static void SetKeyboardDisable()
    {
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				BpTextFieldManager.GetInstance().TextField_KeyboardDisableALL();
			}
		});
    }
}
