/*
 * Runs actions off the main thread through an AsyncTask and hands each result to a callback on the
 * main thread. BaseActionAsync.run keeps the callback and starts a RunnableActionAsyncTask for
 * itself with one input. The task pairs inputs with actions by index, wraps each outcome in an
 * AsyncResult and, when finished, calls each action's completed callback. cancel stops the task
 * and clears the callback.
 */
package de.brilevia.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RunnableActions {

    public static class RunnableActionAsyncTask<Tin, Tout> extends AsyncTask<Tin, Void , F.AsyncResult<Tout>[]> {
        RunnableActionAsync[] actionAsync;
        Handler handler;

        public RunnableActionAsyncTask(RunnableActionAsync... actions){ actionAsync = actions;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main looper here and passed to every action's run, so background code
            // can post work back to the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        protected F.AsyncResult<Tout>[] doInBackground(Tin... voids) {

            List<F.AsyncResult<Tout>> outcome = new ArrayList<>();

            // On a count mismatch no action runs and an empty array comes back, which then also
            // skips the callbacks.
            if(voids.length == actionAsync.length){
                for (int i = 0; i < voids.length; i++) {
                    F.AsyncResult<Tout> methodOutcome = new F.AsyncResult<Tout>();
                    methodOutcome.Input = voids[i];

                    try {
                        methodOutcome.Data = (Tout) this.actionAsync[i].run(handler, voids[i]);
                    }catch(Exception ex){
                        // A throwing action leaves Data unset; the remaining actions still run,
                        // and the callback sees Exception instead.
                        methodOutcome.Exception = ex;
                        ex.printStackTrace();
                    }
                    outcome.add(methodOutcome);
                }
            }

            F.AsyncResult<Tout>[] result=outcome.toArray(new F.AsyncResult[0]);
            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(F.AsyncResult<Tout>[] result){
            if(result.length == actionAsync.length){
                for (int i = 0; i < actionAsync.length; i++) {
                    // A cancelled task drops the callback rather than calling it.
                    if(isCancelled()){
                        actionAsync[i].setCompleted(null);
                    }
                    else if(actionAsync[i].getCompleted() != null)
                    {
                        actionAsync[i].getCompleted().perform(result[i]);
                    }
                }
            }
            super.onPostExecute(result);
        }


    }

    public interface RunnableAction<Tin, Tout> {
        Tout run(Handler handler, Tin value) throws Exception;
    }

    public interface RunnableActionAsync<Tin, Tout> extends RunnableAction<Tin, Tout> {
        void run(Tin in, F.Action<F.AsyncResult<Tout>> completed);
        void setCompleted(F.Action<F.AsyncResult<Tout>> completed);
        F.Action<F.AsyncResult<Tout>> getCompleted();

    }

    public static abstract class BaseActionAsync<Tin, Tout> implements RunnableActionAsync<Tin, Tout>{
        RunnableActionAsyncTask asyncTask;
        F.Action<F.AsyncResult<Tout>> completed;

        @Override
        public void run(Tin value, final F.Action<F.AsyncResult<Tout>> completed) {
            this.completed = completed;
            asyncTask = new RunnableActionAsyncTask<Tin, Tout>(this);
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, value);
        }

        @Override
        public F.Action<F.AsyncResult<Tout>> getCompleted() {
            return completed;
        }

        @Override
        public void setCompleted(F.Action<F.AsyncResult<Tout>> completed) {
            this.completed = completed;
        }

        public void cancel(boolean mayInterruptIfRunning){
            if(asyncTask != null){
                asyncTask.cancel(mayInterruptIfRunning);
            }
            // Cleared even when no task exists, so a later result finds no callback to call.
            completed = null;
        }
    }

    public interface Testing<Tin, Tout>{
        void run();

    }
}
