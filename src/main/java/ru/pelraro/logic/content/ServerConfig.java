/*
 * Immutable description of one mail server: protocol, host, port, SSL and TLS flags, and auth
 * method. Instances come from the nested Builder. Equality and hashing cover all six fields and
 * treat null strings safely.
 */
package ru.pelraro.logic.content;

public class ServerConfig {

    private final String protocol;
    private final String host;
    private final int port;
    private final boolean useSsl;
    private final boolean useTls;
    private final String authMethod;

    /**
     * Protected, so instances are made only through Builder.build or by a subclass.
     */
    protected ServerConfig(Builder builder) {
        this.protocol = builder.protocol;
        this.host = builder.host;
        this.port = builder.port;
        this.useSsl = builder.useSsl;
        this.useTls = builder.useTls;
        this.authMethod = builder.authMethod;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public boolean isUseTls() {
        return useTls;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServerConfig that = (ServerConfig) o;

        if (port != that.port) return false;
        if (useSsl != that.useSsl) return false;
        if (useTls != that.useTls) return false;
        // A null protocol equals only another null protocol; the host and the auth method follow
        // the same rule.
        if (protocol != null ? !protocol.equals(that.protocol) : that.protocol != null)
            return false;
        if (host != null ? !host.equals(that.host) : that.host != null) return false;
        return authMethod != null ? authMethod.equals(that.authMethod) : that.authMethod == null;

    }

    @Override
    public int hashCode() {
        int result = protocol != null ? protocol.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        // The port is added as is, with no range check anywhere, so 0 or a negative value hashes
        // like any other.
        result = 31 * result + port;
        result = 31 * result + (useSsl ? 1 : 0);
        result = 31 * result + (useTls ? 1 : 0);
        result = 31 * result + (authMethod != null ? authMethod.hashCode() : 0);
        return result;
    }

    /**
     * Nothing is validated. Fields not set stay at their Java defaults: null strings, port 0 and
     * both flags false.
     */
    public static class Builder {
        private String protocol;
        private String host;
        private int port;
        private boolean useSsl;
        private boolean useTls;
        private String authMethod;

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setUseSsl(boolean useSsl) {
            this.useSsl = useSsl;
            return this;
        }

        public Builder setUseTls(boolean useTls) {
            this.useTls = useTls;
            return this;
        }

        public Builder setAuthMethod(String authMethod) {
            this.authMethod = authMethod;
            return this;
        }

        /**
         * Each call creates a new ServerConfig from the current builder values, so later setter
         * calls do not affect configs already built.
         */
        public ServerConfig build() {
            return new ServerConfig(this);
        }
    }
}
