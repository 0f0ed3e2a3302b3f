/*
 * Signs in against a local ApiServer, posts three text fields and a 512-byte file through
 * PostFile.postMultiParams to the EditUserInfo call, and checks that the reply's user has the new
 * nickname and about text. It also checks that the media URL in the reply serves back exactly the
 * bytes that were sent.
 */
package com.torvomex.itravel.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.SettingsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PostFileTest {

	/** The way the profile editor posts a new nickname and avatar. */
	@Test
	public void textFieldsAndAFileReachTheServerIntact() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ApiServer server = ApiServer.start();
		try {
			SettingsActivity.setServer(app, server.url());
			String iid = MyApplication.getAccountHelper(app).getInstallId();
			// Signs in with this install's id, which the edit URL below also carries.
			assertTrue(new Account(app).login(app, iid, "13800138000", "123456", 0, 0).isSuccess());

			// every byte value, so line ends and dashes inside the file are carried too
			byte[] picture = new byte[512];
			// The cast to byte wraps past 127, so the 512 bytes run through all 256 values twice.
			for (int i = 0; i < picture.length; i++)
				picture[i] = (byte) i;
			File file = new File(app.getCacheDir(), "avatar.jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(picture);
			}
			// A LinkedHashMap fixes the order in which the fields are iterated.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("subsid", "1");
			params.put("nickname", "山水小旅");
			params.put("about", "周末登山");
			String reply = new PostFile(app).postMultiParams(server.url() + "api?r=EditUserInfo&installid=" + iid,
					params, Collections.singletonMap("image.jpg", file));

			// The reply's LIST object holds the updated user record.
			JSONObject user = JSON.parseObject(reply).getJSONObject("LIST");
			assertEquals("山水小旅", user.getString("NICK_NAME"));
			assertEquals("周末登山", user.getString("ABOUT"));
			assertArrayEquals(picture, read(user.getString("MEDIA_URL")));
		} finally {
			server.stop();
		}
	}

	private static byte[] read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[1024];
			// Reads to the end of the stream and appends only the n bytes that each read filled.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
