/*
 * Turns error responses received by the client into thrown exceptions before any result is read.
 * Three cases are checked in order: the exception media type, a text/plain body, then any status
 * of 400 or above. The first case that matches reads the body, closes the entity stream and
 * throws. A response that matches none, such as a 200 with a JSON body, passes through with its
 * stream untouched.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.config.server.JacksonConfigMapperImpl;
import com.zalnodex.wf.exception.ExceptionBean;
import com.zalnodex.wf.exception.RemoteException;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotAcceptableException;
import jakarta.ws.rs.NotAllowedException;
import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.ServerErrorException;
import jakarta.ws.rs.ServiceUnavailableException;
import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientResponseContext;
import jakarta.ws.rs.client.ClientResponseFilter;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class ExceptionResponseFilter implements ClientResponseFilter {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionResponseFilter.class);

    /**
     * Provides the Jackson mapper used to parse ExceptionBean bodies; it is injected through the
     * constructor.
     */
    private final JacksonConfigMapperImpl mapper;

    @Inject
    public ExceptionResponseFilter(final JacksonConfigMapperImpl mapper) {
        this.mapper = mapper;
    }

    @Override
    public void filter(final ClientRequestContext requestContext, final ClientResponseContext responseContext) throws IOException {
        final MediaType mediaType = responseContext.getMediaType();
        final InputStream entityStream = responseContext.getEntityStream();

        // The whole media type string is compared, so this branch fires whatever the status is,
        // even on success. A type that carries extra parameters, such as a charset, would not
        // equal the literal and falls through to the later checks.
        if (mediaType != null && mediaType.toString().equals("application/vnd.zalnodex.exception-v1+json")) {
            final ExceptionBean bean = mapper.mapper().readValue(entityStream, ExceptionBean.class);
            entityStream.close();
            // The caller sees a RuntimeException whose cause is a RemoteException holding the
            // parsed bean and the HTTP status.
            throw new RuntimeException(new RemoteException(bean, responseContext.getStatus()));
        }

        if (mediaType != null && mediaType.getType().equals("text") && mediaType.getSubtype().equals("plain")) {
            final String msg = new BufferedReader(new InputStreamReader(entityStream))
                .lines()
                .collect(Collectors.joining("\n"));
            entityStream.close();

            // A text/plain body always ends in an exception, and the status family only picks
            // which one. For example, 503 gives ServerErrorException, 404 gives
            // ClientErrorException, and 200 gives a RuntimeException carrying the text.
            switch(Response.Status.Family.familyOf(responseContext.getStatus())) {
                case SERVER_ERROR: throw new ServerErrorException(msg, responseContext.getStatus());
                case CLIENT_ERROR: throw new ClientErrorException(msg, responseContext.getStatus());
                default: throw new RuntimeException(msg);
            }
        }

        final int status = responseContext.getStatus();
        if (status >= 400) {
            String msg = "Server Returned Status " + status;
            // If reading the body fails, the status text stays as the message. An empty body that
            // reads without error replaces it with an empty string.
            try {
                msg = new BufferedReader(new InputStreamReader(entityStream))
                        .lines()
                        .collect(Collectors.joining("\n"));
            } catch (Exception ignore) {
            }

            entityStream.close();
            switch (status) {
                case 400: throw new BadRequestException(msg);
                case 401: throw new NotAuthorizedException(msg);
                case 404: throw new NotFoundException(msg);
                case 405: throw new NotAllowedException(msg);
                case 406: throw new NotAcceptableException(msg);
                case 500: throw new InternalServerErrorException(msg);
                case 503: throw new ServiceUnavailableException(msg);
                // Statuses without their own case fall back by range: 418 gives
                // ClientErrorException(msg, 418), and 502 gives ServerErrorException(msg, 502).
                default:
                    if (status < 500) {
                        throw new ClientErrorException(msg, status);
                    } else {
                        throw new ServerErrorException(msg, status);
                    }
            }
        }
    }
}
