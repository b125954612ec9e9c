package config;

import app.net.pool.ClientConfig;

import java.util.concurrent.TimeUnit;

/** Baut eine {@link ClientConfig}: {@link #config} wird eingestellt und von {@link #build()} abgegeben. */
public final class ConfigBuilder {
    public Object config;

    public ConfigBuilder(ClientConfig config) {
        this.config = config;
    }

    public ConfigBuilder withTimeout(long timeout, TimeUnit unit) {
        ((ClientConfig) config).timeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public ConfigBuilder withSocketTimeout(long timeout, TimeUnit unit) {
        ((ClientConfig) config).socketTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public ClientConfig build() {
        return (ClientConfig) config;
    }
}
