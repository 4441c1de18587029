/*
 * Base for a named task that adds itself to, or removes itself from, the shared task set of the
 * app's BaseAppMetaContext; runAppMetaTasks later calls runTask on every task in the set. The name
 * is used only in log messages.
 */
package com.mimetra.app;

import android.app.Activity;
import android.content.Context;

import com.mimetra.util.ALog;

/**
 * Task registered with {@link BaseAppMetaContext} and run by its runAppMetaTasks.
 */
public abstract class BaseAppMetaTask
{

    private String taskName;

    protected BaseAppMetaTask(String taskName)
    {
        this.taskName = taskName;
    }

    public abstract void runTask(Activity activity);

    public void registerTask(Context context)
    {
        // getInstance may create the context here on first use; since equals is not overridden in
        // this class, registering the same task object twice keeps a single entry.
        BaseAppMetaContext.getInstance(context).appMetaTasks.add(this);

        if(ALog.debugLogEnabled)
            ALog.logInfo("BaseAppMetaTask", "addToAppMetaTasks - TaskName [" + taskName + "]");
    }

    public void unregisterTask(Context context)
    {
        // Removing a task that was never registered leaves the set unchanged.
        BaseAppMetaContext.getInstance(context).appMetaTasks.remove(this);

        if(ALog.debugLogEnabled)
            ALog.logInfo("BaseAppMetaTask", "removeFromAppMetaTasks - TaskName [" + taskName + "]");
    }
}
