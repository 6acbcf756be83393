package bp.textfield;

import android.content.Context;
import android.widget.EditText;

/**
 * EditText used by BpTextFieldManager, carrying whether the field is set up for Korean input.
 */
public class BpTextField extends EditText
{
	/* 한글 입력 모드 여부 (키보드 타입에 따라 BpTextFieldManager가 설정) */
	private boolean m_bKorean = false;
	
	public BpTextField(Context context)
	{
		super(context);
	}
	
	/**
	 * Only stores the flag; this class does not change the field's input type.
	 */
	public void SetKorean(boolean bKorean)
	{
		m_bKorean = bKorean;
	}
	
	public boolean IsKorean()
	{
		return m_bKorean;
	}
}
