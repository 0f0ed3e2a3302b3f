/*
 * Single HTTP download of a URL into a local file, with resume through a byte Range header.
 * Callers set the URL, method, form data, target path, range and listener, then call execute,
 * which builds a GET or POST request, prepares path.tmp, sends the request and streams the body
 * into the temp file through saveInputStream. On completion the temp file replaces the target; a
 * stop from stop() or the listener deletes it. Results come back as the RET_ and ERR_ codes.
 */
package com.android.util.http.client;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class EasyHttpClient {
	/**
	 * Return codes of execute: 0 on success, negative for a stop, an I/O failure or a bad HTTP
	 * status.
	 */
	public final static int ERR_IO = -2;
	public final static int ERR_NETWORK = -3;
	public final static int RET_OK = 0;
	public final static int RET_STOPPED_BY_CALLER = -1;

	public final static String UTF_8 = "UTF-8";

	public enum Method {
		post, get
	}

	private DefaultHttpClient client = null;
	/**
	 * Used as both the connect and the socket read timeout, in milliseconds.
	 */
	private int m_iTimeOut = 15000;

	private String m_cachePath = null;
	private Method m_method = Method.get;
	private int m_bufferSize = 4096;
	private String m_encoding = UTF_8;
	/**
	 * Starts true and only stop() clears it; nothing sets it back, so once stopped, execute
	 * returns RET_STOPPED_BY_CALLER on every later call.
	 */
	private boolean m_isRunning = true;
	private List<BasicNameValuePair> m_requestData = null;
	private String m_url = null;
	private OnDownloadingFileListener m_wfl = null;
	private long m_start = 0;
	/**
	 * Byte range to request; an end of -1 means up to the end of the body.
	 */
	private long m_end = -1;

	public EasyHttpClient() {
		client = new DefaultHttpClient();
		client.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						m_iTimeOut);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				m_iTimeOut);
	}

	public void setTimeOut(int timeOut) {
		m_iTimeOut = timeOut;
		client.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						m_iTimeOut);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				m_iTimeOut);
	}

	public void setBufferSize(int bufferSize) {
		m_bufferSize = bufferSize;
	}

	public void setDataEncoding(String encoding) {
		m_encoding = encoding;
	}

	public void setMethod(Method method) {
		m_method = method;
	}

	public boolean isRunning() {
		return m_isRunning;
	}

	public void stop() {
		m_isRunning = false;
	}

	public void setUrl(String url) {
		m_url = url;
	}

	/**
	 * Server, path and page are joined with slashes behind the http scheme and ext is appended
	 * with no separator; an empty part is skipped along with its slash.
	 */
	public void setUrl(String server, String path, String page, String ext) {
		String t_server = TextUtils.isEmpty(server) ? "" : server + "/";
		String t_serverPath = TextUtils.isEmpty(path) ? "" : path + "/";
		String t_serverPage = TextUtils.isEmpty(page) ? "" : page;
		m_url = "http://"
				+ t_server
				+ t_serverPath
				+ t_serverPage
				+ (TextUtils.isEmpty(ext) ? "" : ext);
	}

	/**
	 * Null or empty names are ignored and a null value is sent as empty; repeated names are kept
	 * as separate pairs.
	 */
	public void addRequestData(String name, String value) {
		if (!TextUtils.isEmpty(name)) {
			if (null == value) {
				value = "";
			}
			if (null == m_requestData) {
				m_requestData = new ArrayList<BasicNameValuePair>();
			}
			m_requestData.add(new BasicNameValuePair(name, value));
		}
	}

	public void setTargetPath(String path) {
		m_cachePath = path;
	}

	public void setOnWrittingFileListener(OnDownloadingFileListener l) {
		m_wfl = l;
	}

	public void setDownloadRange(long start, long end) {
		m_start = start;
		m_end = end;
	}

	public int execute() {
		if (!isRunning()) {
			return RET_STOPPED_BY_CALLER;
		}

		int ret = RET_OK;
		HttpUriRequest request = null;
		// Only spaces are percent-encoded here.
		String url = m_url.replaceAll(" ", "%20");

		if (Method.post.equals(m_method)) {
			HttpPost post = new HttpPost(url);

			if (null != m_requestData && m_requestData.size() > 0) {
				UrlEncodedFormEntity formEntiry;
				try {
					formEntiry = new UrlEncodedFormEntity(m_requestData,
							m_encoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return ERR_IO;
				}
				post.setEntity(formEntiry);
			}
			request = post;
		} else if (Method.get.equals(m_method)) {
			if (null != m_requestData && m_requestData.size() > 0) {
				String formEntiry = URLEncodedUtils.format(m_requestData,
						m_encoding);
				// For GET the form data goes into the query string, encoded with m_encoding.
				url += "?" + formEntiry;
			}
			HttpGet get = new HttpGet(url);
			request = get;
		}

		// 获取断点
		Long t_newLen = new Long(0), t_oldLen = t_newLen;
		// 生成文件夹路径后，创建该文件
		int indexDivider = m_cachePath.lastIndexOf('/');
		// Creates the parent folders of the target path so the temp file below can be created.
		if (indexDivider > -1) {
			String sFolder = m_cachePath.substring(0, indexDivider);
			File f = new File(sFolder);
			if (!f.exists()) {
				f.mkdirs();
			}
		}

		// 检查临时文件
		File t_oFile = new File(m_cachePath + ".tmp");
		// A start of 0 means a fresh download, so any leftover temp file is discarded.
		if (0 == m_start && t_oFile.exists()) {
			t_oFile.delete();
		}
		try {
			// 如果已存在的文件长度大于指定的开始位置，那么取指定位置为开始位置
			t_oFile.createNewFile();
			t_oldLen = t_oFile.length();
			// The resume point is the temp file's length unless that runs past the requested
			// start: a 500-byte temp file with start 200 resumes at 200, and with start 800 at
			// 500.
			if (t_oldLen > m_start) {
				t_newLen = m_start >= 0 ? m_start : 0;
			} else {
				t_newLen = t_oldLen;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ERR_IO;
		}

		// end stays -1 for an open range, otherwise it is raised to at least the resume point:
		// m_end 100 with resume at 300 gives 300, which skips the copy below.
		long end = (-1 == m_end ? m_end : (m_end < t_newLen ? t_newLen
				: m_end));
		request.addHeader(new BasicHeader("Range", "bytes=" + t_newLen + "-"
				+ (-1 == m_end ? "" : m_end)));

		HttpResponse res = null;
		try {
			if (!isRunning()) {
				return RET_STOPPED_BY_CALLER;
			}

			res = client.execute(request);
		} catch (IOException e) {
			e.printStackTrace();
			client.getConnectionManager().shutdown();
			return ERR_IO;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any status other than 200 or 206 reports -1, -1 to the listener and yields ERR_NETWORK.
		int iStatusCode = res.getStatusLine().getStatusCode();
		if (iStatusCode != HttpStatus.SC_OK
				&& iStatusCode != HttpStatus.SC_PARTIAL_CONTENT) {
			if (null != m_wfl) {
				m_wfl.onFinishingDownloadingFile(url, m_cachePath, -1, -1);
			}
			ret = ERR_NETWORK;
		} else {
			// A 200 reply carries the whole body, so the temp file is written again from the start.
			if (iStatusCode == HttpStatus.SC_OK && t_newLen > 0) {
				t_newLen = 0L;
				t_oFile.delete();
			}
			if (!TextUtils.isEmpty(m_cachePath) && (t_newLen < end || -1 == end)) {
				try {
					InputStream is = res.getEntity().getContent();
					// For an open range the total comes from Content-Length, and the listener
					// receives it as fileLen.
					if (-1 == end) {
						long contentLen = res.getEntity().getContentLength();
						if (end >= contentLen || -1 == end) {
							end = contentLen;
						}
					}
					RandomAccessFile oFile = new RandomAccessFile(m_cachePath
							+ ".tmp", "rw");
					RefLong reflWrited = new RefLong(t_newLen);
					ret = saveInputStream(is, oFile, end, reflWrited);
					t_newLen = reflWrited.getValue();
					oFile.close();
					is.close();
					// 下载完成则将临时文件改名为目标文件，被停止则删除临时文件
					if (-1 != ret) {
						File targetFile = new File(m_cachePath);
						if (targetFile.exists()) {
							targetFile.delete();
						}
						t_oFile.renameTo(targetFile);
					} else {
						File f = new File(m_cachePath + ".tmp");
						if (f.exists()) {
							f.delete();
						}
					}

					// On a stop, t_newLen still holds the resume point, because saveInputStream
					// stores its count only when the stream ends.
					if (null != m_wfl) {
						m_wfl.onFinishingDownloadingFile(url, m_cachePath,
								end, t_newLen);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (null != m_wfl) {
						m_wfl.onFinishingDownloadingFile(url, m_cachePath,
								end, t_newLen);
					}
					client.getConnectionManager().shutdown();
					return ERR_IO;
				}
			}
			client.getConnectionManager().shutdown();
		}

		return ret;
	}

	/**
	 * Writes from the offset in reflWrited and reports the running total after each buffer; the
	 * loop ends at end of stream, not at fileLen, and a false from the listener or a stop() ends
	 * it early without storing the count.
	 */
	private int saveInputStream(final InputStream is,
			final RandomAccessFile oFile, long fileLen, RefLong reflWrited)
			throws IOException {
		long lWrited = reflWrited.getValue();
		oFile.seek(lWrited);
		byte[] buffer = new byte[m_bufferSize];
		while (true) {
			int len = is.read(buffer);
			if (len <= 0) {
				break;
			}

			oFile.write(buffer, 0, len);
			lWrited += len;

			if (null != m_wfl) {
				if (!m_wfl.onDownloadingFile(m_url, fileLen, lWrited)) {
					return RET_STOPPED_BY_CALLER;
				}
			}

			if (!isRunning()) {
				return RET_STOPPED_BY_CALLER;
			}
		}
		reflWrited.setValue(lWrited);
		return RET_OK;
	}

	/**
	 * Mutable holder so saveInputStream can hand back its byte count alongside its return code.
	 */
	private static class RefLong {
		long value;

		public RefLong(long value) {
			this.value = value;
		}

		public void setValue(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}
	}

}
