package com.mimetra.platform;

/**
 * GameService Service Options
 */
public interface ServiceOptions {
}
