/*
 * Empty marker interface that declares no callbacks for its implementers.
 */
package com.veltarel.sdk.listener;

public interface BaseListener {
}
