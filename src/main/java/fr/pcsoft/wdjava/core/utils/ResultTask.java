/*
 * Lets a Callable run as a Runnable. run keeps either the value returned by call or the exception
 * it throws. getResult rethrows that exception or returns the value, which is null before run.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.Callable;

    public abstract class ResultTask<T>
            implements Runnable, Callable<T>
    {
      private T result = null;
      private Exception exception = null;

        public final T getResult()
                throws Exception
        {
            if (exception != null) throw exception;
            return result;
        }

        private final void setResult(T value) { result = value; }

        @Override
        public void run()
        {
            try
            {
                setResult( call() );
            }
            catch (Exception e)
            {
                exception = e;
            }
        }
    }
