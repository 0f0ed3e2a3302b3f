/*
 * Checks that a fresh install has no stored id, that create stores a 32-character lower-case hex
 * install id, and that a new AccountHelper loads the same id and still reports a first start.
 */
package com.torvomex.itravel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

	@Test
	public void installIdIsCreatedOnceAndKept() {
		Context ctx = RuntimeEnvironment.getApplication();
		AccountHelper first = new AccountHelper();
		assertFalse(first.load(ctx));
		assertTrue(first.create(ctx));
		String iid = first.getInstallId();
		assertTrue(iid, iid.matches("[0-9a-f]{32}"));

		AccountHelper next = new AccountHelper();
		assertTrue(next.load(ctx));
		assertEquals(iid, next.getInstallId());
		assertTrue(next.getIsFirstStart());
	}
}
