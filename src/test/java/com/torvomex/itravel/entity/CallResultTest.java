/*
 * Parses server replies with fastjson into CallResult and checks that success follows REASONCODE 0
 * alone rather than RESULT, and that the upper-case keys map onto the getters.
 */
package com.torvomex.itravel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class CallResultTest {

	@Test
	public void onlyReasoncodeZeroIsSuccess() {
		CallResult ok = JSON.parseObject(
				"{\"RESULT\":\"OK\",\"REASONCODE\":0,\"REASON\":\"ok\",\"TOTAL\":3,\"PAGETOTAL\":2,\"LIST\":[]}",
				CallResult.class);
		assertTrue(ok.isSuccess());
		assertEquals("OK", ok.getResult());
		assertEquals(3, ok.getTotal());
		assertEquals(2, ok.getPagetotal());

		CallResult refused = JSON.parseObject(
				"{\"RESULT\":\"FAILED\",\"REASONCODE\":2,\"REASON\":\"no such area\"}", CallResult.class);
		assertFalse(refused.isSuccess());
		assertEquals("no such area", refused.getReason());

		// A reply without REASONCODE is not a success, even with RESULT OK.
		assertFalse(JSON.parseObject("{\"RESULT\":\"OK\",\"REASON\":\"ok\"}", CallResult.class).isSuccess());
	}

	@Test
	public void networkErrorIsAFailedResult() {
		// A network error becomes a result marked FAILED that carries its code (here 400) and
		// reason, so callers can handle it like a refused reply.
		CallResult cr = CallResult.createNetworkErrorInstance(400, "network error");
		assertFalse(cr.isSuccess());
		assertEquals("FAILED", cr.getResult());
		assertEquals(400, cr.getCode());
		assertEquals("network error", cr.getReason());
	}
}
