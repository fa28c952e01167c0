package com.zalnodex.wf.siteconfig;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Authenticates API calls by checking a token against the API accounts in the site configuration.
 * An unknown token results in a SecurityException.
 */
public class Authenticator {

    Set<String> tokens = new HashSet<>();

    @Inject
    public Authenticator(SiteConfig siteConfig) {
        // The API accounts are a comma separated list of tokens
        String accounts = siteConfig.getApiAccounts();
        for(String token : accounts.split(",")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
    }

    public void auth(final String apiToken) {
        if (!tokens.contains(apiToken)) {
            throw new SecurityException("Invalid API security token");
        }
    }
}
