package com.calmeto.android.core.net.action;

/**
 * Builds the action for a request. It takes the same arguments as the BaseAction constructor,
 * where a null session id means a plain post.
 */
public interface BaseAction$OnCreateActionFactory {
    /**
     * 创建新的操作。
     */
    public abstract BaseAction onCreateAction(String strUrl, String strSessionId);
}
