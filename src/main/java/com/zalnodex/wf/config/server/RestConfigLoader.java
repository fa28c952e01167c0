package com.zalnodex.wf.config.server;

import com.zalnodex.wf.config.shared.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.inject.Inject;

public class RestConfigLoader {

	public static String CONFIG_RESOURCE = "rest/config";

	private final ConfigMapper mapper;

	@Inject
	public RestConfigLoader(ConfigMapper mapper) {
		this.mapper = mapper;
	}

	public Config load(String baseUrl) throws IOException {		
		URL url = new URL(baseUrl+CONFIG_RESOURCE);
		URLConnection conn = url.openConnection();
		InputStream in = conn.getInputStream();
		
		StringBuilder sb = new StringBuilder();
		byte[] buffer = new byte[8192];
		while(true) {
			int byteRead = in.read(buffer);
			if (byteRead == -1) break;
			for (int i=0; i < byteRead; i++) {
				sb.append((char)buffer[i]);
			}
		}
		String json = sb.toString();
		Config config = mapper.deserializeConfig(json);
		return config;
	}
	
}
