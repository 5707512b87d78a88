/*
 * Runs the browser's queued work. Sorts run on the Swing thread when execute is called; transfers
 * (Runnables) run one after another on a background thread, and a failed one is tried again up to
 * the preference's retry count, retryDelay seconds apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TaskQueue
{
    private final FileBrowser browser;
    private final List pending = new ArrayList();
    private int retryDelay = UserPreferences.getInstance().getRetryDelay();
    private volatile int running;

    public TaskQueue(FileBrowser browser)
    {
        this.browser = browser;
    }

    /** The number of rows the browser lists below its parent row. */
    public long getCount()
    {
        return browser == null ? 0 : browser.entries.size();
    }

    public synchronized void enqueue(Object task)
    {
        pending.add(task);
    }

    public void setRetryDelay(int seconds)
    {
        retryDelay = seconds;
    }

    public boolean isBusy()
    {
        return running > 0;
    }

    public void execute()
    {
        List tasks;
        synchronized (this)
        {
            tasks = new ArrayList(pending);
            pending.clear();
        }
        for (Object task : tasks)
        {
            if (task instanceof SortOrder)
            {
                ((SortOrder) task).run(browser);
            }
            else
            {
                start((Runnable) task);
            }
        }
    }

    private void start(final Runnable task)
    {
        running++;
        new Thread(() -> {
            try
            {
                for (int attempt = 0;; attempt++)
                {
                    try
                    {
                        task.run();
                        return;
                    }
                    catch (RuntimeException e)
                    {
                        if (attempt >= UserPreferences.getInstance().getRetryCount())
                        {
                            AppContext.getInstance().getErrorReporter(null).report(e.getMessage());
                            return;
                        }
                        Thread.sleep(retryDelay * 1000L);
                    }
                }
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            finally
            {
                running--;
            }
        }).start();
    }
}
