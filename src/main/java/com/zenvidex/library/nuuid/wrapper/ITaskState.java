/*
 * Lets a running task hand its finished UuidResult back to its owner.
 */
package com.zenvidex.library.nuuid.wrapper;

public interface ITaskState {
    void complete(UuidResult result);
}
