/*
 * Checks that BridgeForNMSLog.SendLog turns three ints and a JSON text into one record in
 * MobilePlatform.gameLogs. The ints go under I_LogId, I_LogDetailId and I_PCSeq, and the parsed
 * JSON goes under I_LogDes. The first test pins how nested JSON is converted; the second pins the
 * null, unparsable and empty-object cases.
 */
package com.zalvovan.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bp.bridge.BridgeForNMSLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;

import org.junit.Test;

/** Game log. */
public class GameLogTest extends PluginTestBase
{
	@Test
	public void sendLogGivesThePlatformOneRecordWithTheJsonAsMaps()
	{
		launch();
		// Nested objects become maps and arrays become lists at every depth. A JSON null stays as
		// a key with a null value.
		BridgeForNMSLog.SendLog(100, 1, 42, "{\"stage\":7,\"boss\":{\"name\":\"Kong\",\"hp\":3},\"items\":[1,[2],{\"gem\":null}]}");
		settle();

		assertEquals(1, MobilePlatform.gameLogs.size());
		Map<String, Object> record = MobilePlatform.gameLogs.get(0);
		assertEquals(100, record.get("I_LogId"));
		assertEquals(1, record.get("I_LogDetailId"));
		assertEquals(42, record.get("I_PCSeq"));
		// A HashMap is used here because Map.of rejects null values.
		Map<String, Object> gem = new HashMap<String, Object>();
		gem.put("gem", null);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("stage", 7);
		expected.put("boss", Map.of("name", "Kong", "hp", 3));
		expected.put("items", Arrays.asList(1, Arrays.asList(2), gem));
		assertEquals(expected, record.get("I_LogDes"));
	}

	@Test
	public void nullDescriptionSendsNothingAndUnusableJsonSendsNullDes()
	{
		launch();
		BridgeForNMSLog.SendLog(1, 1, 1, null);
		BridgeForNMSLog.SendLog(2, 1, 1, "{\"stage\":");
		// An empty object ends up as a null description, the same as unparsable text, rather than
		// an empty map.
		BridgeForNMSLog.SendLog(3, 1, 1, "{}");
		settle();

		List<Map<String, Object>> logs = MobilePlatform.gameLogs;
		// Two records, not three: a null description sends nothing at all.
		assertEquals(2, logs.size());
		assertEquals(2, logs.get(0).get("I_LogId"));
		assertTrue(logs.get(0).containsKey("I_LogDes"));
		assertNull(logs.get(0).get("I_LogDes"));
		assertEquals(3, logs.get(1).get("I_LogId"));
		assertTrue(logs.get(1).containsKey("I_LogDes"));
		assertNull(logs.get(1).get("I_LogDes"));
	}
}
