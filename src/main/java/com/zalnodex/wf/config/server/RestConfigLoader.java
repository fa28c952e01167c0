/*
 * Fetches configuration JSON from a fixed resource path under a given base URL and turns it into a
 * Config through the injected ConfigMapper. The whole response body is buffered in memory and
 * decoded as UTF-8 before mapping.
 */
package com.zalnodex.wf.config.server;

import com.zalnodex.wf.config.shared.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

public class RestConfigLoader {

	public static String CONFIG_RESOURCE = "rest/config";

	private final ConfigMapper mapper;

	@Inject
	public RestConfigLoader(ConfigMapper mapper) {
		this.mapper = mapper;
	}

	public Config load(String baseUrl) throws IOException {		
		// The base is concatenated as-is, so it must end with its own separator: a base ending in
		// "app/" gives "app/rest/config".
		URL url = new URL(baseUrl+CONFIG_RESOURCE);
		URLConnection conn = url.openConnection();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[8192];
			while(true) {
				int byteRead = in.read(buffer);
				if (byteRead == -1) break;
				bytes.write(buffer, 0, byteRead);
			}
		}
		String json = bytes.toString(StandardCharsets.UTF_8);
		return mapper.deserializeConfig(json);
	}
	
}
