/*
 * Shared slot for the one loading dialog, which the show and dismiss runnables replace and clear.
 */
package org.cocos2dx.lib;

import android.app.ProgressDialog;

public final class ProgressDialogHolder
{
    static ProgressDialog progressDialog;
}
