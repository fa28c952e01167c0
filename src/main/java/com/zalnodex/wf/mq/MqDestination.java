package com.zalnodex.wf.mq;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.zalnodex.wf.attributes.shared.type.ValueList;

import jakarta.validation.constraints.NotNull;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class MqDestination {
    /**
     * Both argument fields stay null for topic and queue URLs; at most one is set, matching the
     * scheme.
     */
    private ProducerArguments producerArguments;
    private ConsumerArguments consumerArguments;
    private final String url;
    private final String safeString;

    private MqDestination(String url) {
        this.url = url;
        this.safeString = url.replaceAll("[:/]+", "-");
    }

    private MqDestination(String url, ProducerArguments args) {
        this.url = url;
        this.safeString = url.replaceAll("[:/]+", "-");
        this.producerArguments = args;
    }

    private MqDestination(String url, ConsumerArguments args) {
        this.url = url;
        this.safeString = url.replaceAll("[:/]+", "-");
        this.consumerArguments = args;
    }

    public String url() {
        return url;
    }
    
    public static MqDestination of(@NotNull String url) {
        Preconditions.checkNotNull(url, "Null url is not allowed");
        Preconditions.checkArgument(!url.isEmpty(), "Empty url is not allowed");
        // Add new types here.
        Preconditions.checkArgument(url.startsWith("topic://") ||
                url.startsWith("queue://") || url.startsWith("consume://") || url.startsWith("produce://"),
                "A url must begin with topic://, queue://, consume:// or produce://");
        if (url.startsWith("consume://")) {
            return new MqDestination(url, verifyConsumeUrl(url));
        }
        else if (url.startsWith("produce://")) {
            return new MqDestination(url, verifyProduceUrl(url));
        }
        return new MqDestination(url);
    }

    /**
     * Helper method to split the query of a URL into key/value entries.
     */
    public static ValueList parseQueryFromURI(URI uri) {
        ValueList list = new ValueList();
        if (uri.getQuery() == null) {
            return list;
        }
        // Each pair must contain '='; the key ends at the first one and the rest is the value, so
        // a=b=c gives key a and value b=c. getQuery() returns the decoded query.
        String[] pairs = uri.getQuery().split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            Preconditions.checkArgument(idx != -1, "Invalid query parameter " + pair);
            String key = pair.substring(0, idx);
            String value = pair.substring(idx + 1);
            list.add(new ValueList.Entry(key, value));
        }
        return list;
    }

    private static ProducerArguments verifyProduceUrl(String url) {
        try {
            ProducerArguments args = new ProducerArguments();
            boolean containsExchangeType = false;
            boolean containsRoutingKey = false;
            URI uri = new URI(url);
            ValueList list = parseQueryFromURI(uri);

            args.exchangeName = uri.getAuthority();

            for (ValueList.Entry entry : list) {
                String val = entry.getValue();
                String key = entry.getKey();
                // An empty routing_key fails this test and lands in the else branch, so it is
                // rejected as an invalid parameter; a repeated key keeps the last value.
                if ("routing_key".equals(key) && !"".equals(val)) {
                    containsRoutingKey = true;
                    args.routingKey = val;
                }
                else if ("exchange_type".equals(key)){
                    Preconditions.checkArgument(val.equals("fanout") || val.equals("direct") || val.equals("topic"),
                            "invalid value for exchange_type, can only be fanout, direct or topic");
                    args.exchangeType = val;
                    containsExchangeType = true;
                } else {
                    Preconditions.checkArgument(false, "Invalid query parameter " + key);
                }
            }
            // Both keys are required, and exchange_type is also limited to fanout, direct or topic
            // above.
            Preconditions.checkArgument(containsRoutingKey, "Produce URL doesn't contain routing_key");
            Preconditions.checkArgument(containsExchangeType, "Produce URL doesn't contain exchange_type");
            return args;
        }
        catch (URISyntaxException e) {
            // Syntax errors are rewrapped so callers see the same exception type as the
            // Preconditions failures.
            throw new IllegalArgumentException("Invalid URL", e);
        }
    }

    @VisibleForTesting
    protected static ConsumerArguments verifyConsumeUrl(String url) {
        try {
            ConsumerArguments args = new ConsumerArguments();
            boolean containsExchangeType = false;
            boolean containsBindingKey = false;
            URI uri = new URI(url);
            ValueList list = parseQueryFromURI(uri);

            args.exchangeName = uri.getAuthority();

            for (ValueList.Entry entry : list) {
                String val = entry.getValue();
                String key = entry.getKey();
                // Unlike routing_key, every binding_key is kept, in URL order; an empty one
                // reaches the else branch and fails for not being queue.
                if ("binding_key".equals(key) && !"".equals(val)) {
                    containsBindingKey = true;
                    args.bindingKeys.add(val);
                }
                else if ("exchange_type".equals(key)){
                    Preconditions.checkArgument(val.equals("fanout") || val.equals("direct") || val.equals("topic"),
                            "invalid value for exchange_type, can only be fanout, direct or topic");
                    containsExchangeType = true;
                    args.exchangeType = val;
                } else {
                    // queue is the only other accepted key and is optional; it stays null when
                    // absent and may be empty.
                    Preconditions.checkArgument("queue".equals(key), "Invalid query parameter " + key);
                    args.queue = val;
                }
            }
            Preconditions.checkArgument(containsBindingKey, "Consume URL doesn't contain binding_key");
            Preconditions.checkArgument(containsExchangeType, "Consume URL doesn't contain exchange_type");
            return args;
        }
        catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid URL", e);
        }
    }

    /**
     * @return A safe string which can be used by some clients as file name; it contains no / or :
     */
    public String safeString() {
        return safeString;
    }

    @Override
    public String toString() {
        return "[" + url + "]";
    }
    
    @Override
    public boolean equals(Object peer) {
        if (peer == null || peer.getClass() != MqDestination.class)
            return false;
        // Arguments are derived from the URL alone, so equal URLs also parse to equivalent
        // arguments.
        return url.equals(((MqDestination) peer).url);
    }
    
    @Override
    public int hashCode() {
        return url.hashCode();
    }

    public ConsumerArguments getConsumerArguments() {
        return consumerArguments;
    }

    public ProducerArguments getProducerArguments() {
        return producerArguments;
    }


    /**
     * Filled only by verifyConsumeUrl through package-private fields; getBindingKeys returns the
     * live list, so a caller's changes are seen by every user of this destination.
     */
    public static class ConsumerArguments {
        String exchangeName;
        String exchangeType;
        List<String> bindingKeys = new ArrayList<>();
        String queue = null;

        public String getExchangeName() {
            return exchangeName;
        }

        public String getExchangeType() {
            return exchangeType;
        }

        public List<String> getBindingKeys() {
            return bindingKeys;
        }

        public String getQueue() {
            return queue;
        }

        @Override
        public String toString() {
            return "ConsumerArguments{" +
                    "exchangeName='" + exchangeName + '\'' +
                    ", exchangeType='" + exchangeType + '\'' +
                    ", bindingKeys=" + bindingKeys +
                    ", queue='" + queue + '\'' +
                    '}';
        }
    }

    /**
     * Filled only by verifyProduceUrl; routing key and exchange type are both set once validation
     * passes.
     */
    public static class ProducerArguments {
        String exchangeName;
        String exchangeType;
        String routingKey;

        public String getExchangeName() {
            return exchangeName;
        }

        public String getExchangeType() {
            return exchangeType;
        }

        public String getRoutingKey() {
            return routingKey;
        }
    }

}
