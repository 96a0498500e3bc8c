package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Replacement for OkGo's POST request: text fields and files sent as multipart/form-data.
 */
public class PostRequest<T> {

	private static final String BOUNDARY = "----okgo-form-boundary";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final String url;
	private final List<String[]> params = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public PostRequest(String url) {
		this.url = url;
	}

	/**
	 * A repeated key adds another field here, whereas OkGo's params replaces the earlier value by
	 * default.
	 */
	public PostRequest<T> params(String key, String value) {
		params.add(new String[]{key, value});
		return this;
	}

	public PostRequest<T> params(String key, int value) {
		return params(key, String.valueOf(value));
	}

	public PostRequest<T> addFileParams(String key, List<File> fileList) {
		for (File file : fileList) {
			files.add(new Object[]{key, file});
		}
		return this;
	}

	public void execute(final StringCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response<String> result = send();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result.body() != null) {
							callback.onSuccess(result);
						} else {
							callback.onError(result);
						}
					}
				});
			}
		}).start();
	}

	private Response<String> send() {
		// http only: HttpClients' default SSL part clashes with the old org.apache.http.conn.ssl classes of android-all
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			HttpPost post = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(form());
			// The body is always multipart here, even with no files, whereas OkGo sends plain
			// url-encoded form fields when no file is added.
			entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			String text = EntityUtils.toString(response.getEntity(), "UTF-8");
			boolean ok = response.getStatusLine().getStatusCode() / 100 == 2;
			return new Response<String>(ok ? text : null, response.getStatusLine().getReasonPhrase());
		} catch (IOException e) {
			return new Response<String>(null, e.getMessage());
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to release
			}
		}
	}

	private byte[] form() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] param : params) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
					+ param[1] + "\r\n").getBytes(UTF_8));
		}
		for (Object[] part : files) {
			File file = (File) part[1];
			// Every file goes out as application/octet-stream, whereas OkGo guesses the type from
			// the file name.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
		return out.toByteArray();
	}
}
