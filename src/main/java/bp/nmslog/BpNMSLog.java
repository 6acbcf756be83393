/*
 * Forwards a game log entry to the mobile platform. SendLog takes the log, detail and account ids
 * plus a JSON description. On the base activity's UI thread it parses the description into a map
 * and sends all four values together as one map.
 */
package bp.nmslog;

import bp.nmscenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class BpNMSLog 
{
	public static void SendLog(int nLogID, int nLogDetailID, int nAccountSeq, String sLogDescription)
	{
		// A null description sends nothing; any other string is still sent, even when it parses to
		// nothing.
		if(sLogDescription == null)
            return;
        
        final int nLogIDFinal = nLogID;
        final int nLogDetailIDFinal = nLogDetailID;
        final int nAccountSeqFinal = nAccountSeq;
        final String sLogDescFinal = sLogDescription;
        
        (BpNMSCenter.GetInstance().GetBaseActivity()).runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	// Null when the text is not valid JSON or is an empty object, and that null is
            	// still stored under "I_LogDes".
            	Map<String, Object> mapDesc = JsonToMap(sLogDescFinal);
        		Map<String, Object> mapLogData = new HashMap<String, Object>();
        		
        		mapLogData.put("I_LogDes", mapDesc);
        		mapLogData.put("I_LogId", nLogIDFinal);
        		mapLogData.put("I_LogDetailId", nLogDetailIDFinal);
        		mapLogData.put("I_PCSeq", nAccountSeqFinal);
        		
        		MobilePlatform.sendGameLog(BpNMSCenter.GetInstance().GetBaseActivity(), mapLogData);
            }
		});
	}
	
	/**
	 * Returns the parsed object as a map, or null on a parse failure or an empty object such as
	 * "{}".
	 */
	private static Map<String, Object> JsonToMap(String sJsonString)
	{
		try 
		{
			final JSONObject jsonData = new JSONObject(sJsonString);
			if (!BpNMSLogJsonHelper.isEmptyObject(jsonData))
			{
				return BpNMSLogJsonHelper.toMap(jsonData);
			}
		} 
		catch (JSONException e) 
        {
			e.printStackTrace();
		}
		
		return null;
	}
}
