package bp.indicator;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

/**
 * Full-screen translucent dialog showing a spinner; one shared instance is reused for every show
 * and dismiss.
 */
public class BpIndicator extends Dialog
{
	public static final int e_BpActivityIndicator_Type_Default = 0;
	public static final int e_BpActivityIndicator_Type_Custom = 1;
	
	private static BpIndicator pInstance = null;
	
	private LinearLayout m_layout = null;
	private boolean m_bShowing = false;
	
	private float m_fScaleFactor = 1.0f;
	/**
	 * Side length in pixels of the square spinner, recomputed on each show from the current root
	 * view height.
	 */
	private int m_nIndicatorSize = 100;
	
	/**
	 * Lazily created on first call from the current Unity activity; not synchronized, so call it
	 * from one thread.
	 */
	public static BpIndicator GetInstance()
	{
		if (pInstance == null)
		{
			pInstance = new BpIndicator(UnityPlayer.currentActivity);
		}
		
		return pInstance;		
	}
	
	/**
	 * If the root view has not been laid out yet its height is 0, so the size computed here is 0
	 * until show recomputes it.
	 */
	public BpIndicator(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		/* Get the size (in pixel) of Activity */
		View v = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView();
		int nGameHeight = v.getHeight();
		
		/* Set the indicator size to 1/8 size of screen */
		m_nIndicatorSize = 	(int)((0.125f) * nGameHeight * m_fScaleFactor);
	}
	
	/**
	 * Takes effect only at the next show, because the size is computed there.
	 */
	public void SetScaleFactor(float fScaleFactor)
	{
		m_fScaleFactor = fScaleFactor;
	}
	
	public void show(Context context, CharSequence title, CharSequence message, int Indicator_Type)
	{
		show(context, title, message, false, Indicator_Type);
	}
	
	public void show(Context context, CharSequence title, CharSequence message, boolean indeterminate, int Indicator_Type)
	{
		show(context, title, message, indeterminate, false, Indicator_Type);
	}
	
	/**
	 * Does nothing while already showing, so a second show cannot stack a second spinner in the
	 * layout.
	 */
	public void show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, int Indicator_Type)
	{
		if (!m_bShowing)
		{
			/* Get the size (in pixel) of Activity */
			View v = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView();
			int nGameHeight = v.getHeight();
			
			/* Set the indicator size to 1/8 size of screen */
			m_nIndicatorSize = 	(int)((0.125f) * nGameHeight * m_fScaleFactor);
			
			setTitle(title);
			setCancelable(cancelable);
			// A cancelable indicator closed with back is dismissed like Dismiss, so the next show
			// works.
			setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					Dismiss();
				}
			});
			getWindow().setGravity(Gravity.CENTER);
			
			ProgressBar progressBar = new ProgressBar(context);
			
			/* Set Indicator Size */
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(m_nIndicatorSize, m_nIndicatorSize));
			
			/* 활동표시기 Animation : Custom Type이면 custom_progressbar 애니메이션 사용 */
			if (    Indicator_Type == e_BpActivityIndicator_Type_Custom )
			{
				progressBar.setIndeterminate(true);
				
				/* Custom Type Indicator 설정 */
				String sPackageName = BpNMSCenter.GetInstance().GetBaseActivity().getPackageName();
				// If the custom_progressbar anim resource is not in the package, getIdentifier
				// returns 0 and getDrawable throws.
				int nResID = BpNMSCenter.GetInstance().GetBaseActivity().getResources().getIdentifier("custom_progressbar",
																									  "anim", 
																									  sPackageName);
				progressBar.setIndeterminateDrawable( BpNMSCenter.GetInstance().GetBaseActivity().getResources().getDrawable(nResID) );
			}
			
			/* 처음 호출된 경우 인디케이터 설정을 위한 레이아웃부터 만들자. */
			if (m_layout == null)
			{
				m_layout = new LinearLayout(context);
				m_layout.setGravity(Gravity.CENTER);
				m_layout.addView(progressBar);
				
				// The layout is attached to the dialog only once; later shows reuse it, which is
				// why Dismiss must empty it.
				addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			/* 이미 레이아웃과 인디케이터가 생성된 상태라면 Progress Bar만 다시 붙여줌! */
			else
			{
				m_layout.addView(progressBar);
			}
			
			// Set the flag only after show, so a failed show leaves the indicator marked as
			// hidden.
			show();
			m_bShowing = true;
		}
	}
	
	/**
	 * Consumes every touch the dialog receives, so input does not pass through while it is
	 * visible.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent cEvent)
	{
		/* 인디케이터가 보여지는 동안은 TouchEvent를 받을 수 없도록 이 클래스에서 소모시켜버림 */
		return true;
	}
	
	public void Dismiss()
	{
		if (m_bShowing)
		{
			dismiss();
			// Removes this show's spinner so the next show does not add a second one beside it.
			m_layout.removeAllViewsInLayout();
			
			m_bShowing = false;
		}
	}
	
	public boolean BpIndicatorIsShowing()
	{
		return m_bShowing;
	}
}
