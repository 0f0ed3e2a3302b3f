package com.torvomex.itravel.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 上传: a multipart/form-data POST of text fields and files, sent through HttpHelper's shared client
 * so that it carries the same session cookie as the API calls.
 */
public class PostFile {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private DefaultHttpClient httpclient;

	public PostFile(Context context) {
		// Sets up the shared client and its cookie the way every API call does.
		new HttpHelper(context);
		httpclient = HttpHelper.NetUtil.httpclient;
	}

	/**
	 * @param url		地址
	 * @param params	文本字段, sent as UTF-8
	 * @param files		文件, keyed by the name of their part; may be null
	 * @return the reply (decoded as HttpHelper.send decodes it), or the status code as text when
	 *         it is not 200
	 */
	public String postMultiParams(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// A random UUID boundary is very unlikely to appear inside any field or file, where it
		// would end the part too early.
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A null params or files map just adds no parts. With both null, the body is only the
		// closing delimiter.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(entry.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
				body.write(sb.toString().getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				// The part name is also sent as the filename, so the server never sees the file's
				// own name.
				sb.append("Content-Disposition: form-data; name=\"")
						.append(file.getKey()).append("\"; filename=\"")
						.append(file.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				body.write(sb.toString().getBytes("UTF-8"));
				// The whole body is built in memory before sending, so its size is bounded by
				// available heap.
				InputStream is = new FileInputStream(file.getValue());
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						body.write(buffer, 0, len);
					}
				} finally {
					// Closed in finally so the file is released even when a read throws; the
					// IOException still reaches the caller.
					is.close();
				}
				// This CRLF ends the file data before the next delimiter line.
				body.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing delimiter "--boundary--" ends the multipart body.
		body.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));

		HttpPost post = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		// This boundary has to match the one written between the parts.
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		HttpResponse response = httpclient.execute(post);
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			if (response.getEntity() != null) {
				// Consumed so the shared client's connection is released before returning.
				response.getEntity().consumeContent();
			}
			return String.valueOf(code);
		}
		// Lines are joined with their line breaks dropped.
		StringBuffer page = new StringBuffer("");
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "GB2312"));
		String data;
		while ((data = reader.readLine()) != null) {
			page.append(data);
		}
		reader.close();
		return page.toString();
	}
}
