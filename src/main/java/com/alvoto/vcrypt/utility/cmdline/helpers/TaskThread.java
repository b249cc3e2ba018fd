package com.alvoto.vcrypt.utility.cmdline.helpers;

/**
 * TaskThread - task thread executing a task.
 */
public class TaskThread extends Thread {

    Task m_task;
    final int m_loopCount;
    final int m_sleepTime;
    AlvotoCmdEnv m_env;
    int m_executedCount;
    long m_totalTime;

    public TaskThread(Task task, int loopCount, int sleepTime, AlvotoCmdEnv env)
    {
        m_task = task; m_loopCount = loopCount;
        m_sleepTime = sleepTime; m_env = env;
        m_executedCount = 0; m_totalTime = 0;
    }

    public void run()
    {
        // Totals are reset on every run, so the getters report only the latest run.
        m_totalTime = 0;
        m_executedCount = 0;
        // Runs exactly m_loopCount times and stops; a zero or negative count runs nothing.
        // m_sleepTime milliseconds are slept between iterations when positive.
        while(m_executedCount < m_loopCount) {
            long startTime = System.currentTimeMillis();
            m_task.execute(m_env);
            long timeTaken = System.currentTimeMillis() - startTime;
            // Wall-clock time per execute call, summed; divide by getExecutedCount for an average.
            m_totalTime += timeTaken;
            ++ m_executedCount;
            if(m_sleepTime > 0 && m_executedCount < m_loopCount) {
                try {
                    Thread.sleep(m_sleepTime);
                } catch(InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public long getTotalTimeMillis() { return m_totalTime; }
    public int getExecutedCount() { return m_executedCount; }
}
