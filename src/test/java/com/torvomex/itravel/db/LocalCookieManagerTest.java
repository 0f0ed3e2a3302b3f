/*
 * Checks that a new LocalCookieManager has no cookie, that add refuses a repeated name and value
 * by returning -1, and that getCookie returns the most recently added SID cookie with its domain
 * and path.
 */
package com.torvomex.itravel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCookieManagerTest {

	@Test
	public void theNewestSessionCookieIsTheOneReplayed() {
		LocalCookieManager lcm = new LocalCookieManager(RuntimeEnvironment.getApplication());
		assertNull(lcm.getCookie());

		lcm.add(cookie("a1"));
		lcm.add(cookie("b2"));
		// The same name and value again is not stored twice.
		assertEquals(-1, lcm.add(cookie("a1")));

		// b2 was added after a1, and the repeated a1 was not stored, so b2 counts as the newest.
		org.apache.http.cookie.Cookie c = lcm.getCookie();
		assertEquals("SID", c.getName());
		assertEquals("b2", c.getValue());
		assertEquals("127.0.0.1", c.getDomain());
		assertEquals("/", c.getPath());
	}

	private static BasicClientCookie cookie(String value) {
		BasicClientCookie c = new BasicClientCookie("SID", value);
		c.setDomain("127.0.0.1");
		c.setPath("/");
		return c;
	}
}
