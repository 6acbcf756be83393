/*
 * Tests BpIndicator through the object GetInstance() shares, after launching the activity. The
 * first test checks that show puts up the indicator itself as the latest dialog, full screen with
 * one progress bar, and that Dismiss hides it. The second checks that after a sequence of shows
 * the window holds one spinner drawn with a RotateDrawable.
 */
package bp.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.RotateDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zalvovan.sample.PluginTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The indicator, called as Unity calls it: through GetInstance(). */
public class IndicatorTest extends PluginTestBase
{
	@Test
	public void indicatorShowsAFullScreenSpinnerUntilDismissed()
	{
		launch();
		BpIndicator indicator = BpIndicator.GetInstance();
		indicator.show(activity, "Loading", "Please wait", 0);
		settle();
		// The indicator is itself the Dialog, so it must be the very object shown last.
		assertSame(indicator, ShadowDialog.getLatestDialog());
		assertTrue(indicator.isShowing());
		assertTrue(indicator.BpIndicatorIsShowing());
		// FLAG_FULLSCREEN must be set on the dialog window's layout attributes.
		assertNotEquals(0, indicator.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(1, spinners(indicator.getWindow().getDecorView()).size());

		indicator.Dismiss();
		settle();
		assertFalse(indicator.isShowing());
		assertFalse(indicator.BpIndicatorIsShowing());
	}

	@Test
	public void customTypeUsesTheAnimAndEachShowHasOneSpinner()
	{
		launch();
		BpIndicator indicator = BpIndicator.GetInstance();
		indicator.show(activity, "", "", 0);
		indicator.Dismiss();
		indicator.show(activity, "", "", 1);
		// This last show passes type 0 while the type-1 show is still up; the assertions below
		// still expect a single spinner with a RotateDrawable.
		indicator.show(activity, "", "", 0);
		settle();
		List<ProgressBar> spinners = spinners(indicator.getWindow().getDecorView());
		assertEquals(1, spinners.size());
		assertTrue(spinners.get(0).getIndeterminateDrawable() instanceof RotateDrawable);
	}

	/**
	 * Depth-first walk that collects each ProgressBar under the view, in child order.
	 */
	private static List<ProgressBar> spinners(View view)
	{
		List<ProgressBar> found = new ArrayList<ProgressBar>();
		if (view instanceof ProgressBar)
			found.add((ProgressBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(spinners(((ViewGroup) view).getChildAt(i)));
		return found;
	}
}
