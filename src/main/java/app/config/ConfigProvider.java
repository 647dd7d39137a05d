package app.config;

/**
 * Configuration handed to DataCollectionState by its caller, which implements it.
 */
public interface ConfigProvider {
}
