/*
 * An empty type that sendFeedback and postFeedback take as their callback parameter.
 */
package com.bradetro.battery.engine.config;

public interface FeedbackCallback {
}
