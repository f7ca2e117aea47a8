/*
 * Lets concurrent callers that share a name run one action once and share its outcome. Each name
 * maps to a State holding a count of callers inside, a first-call flag and the stored exception.
 * Count updates and map access all lock on the Locker class, while the action itself runs under
 * the State's own monitor.
 */
package de.brilevia.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Locker  {

    static Map<String, State> lockMap;

    static synchronized Map<String, State> getLockMap(){
        if(lockMap == null){
            lockMap = Collections.synchronizedMap(new HashMap<String, State>());
        }
        return lockMap;
    }



    // Runs the action once for all callers waiting on the same name; every caller gets the same exception (or null).
    public static <T extends Exception> T lock(String name, F.ExceptionMethod<Void,Integer, T> action) {
        State lock = getLock(name);
        // Counting before waiting on the State means callers already queued are counted, so the
        // first caller's finally does not reset the outcome before they read it.
        synchronized (Locker.class) {
            lock.setCounter(lock.getCounter() + 1);
        }

        synchronized (lock) {
            try {
                if (lock.isFirstInvocation()) {
                    lock.setFirstInvocation(false);
                    try{
                        action.perform(null);
                    }catch (Exception ex){
                        lock.exception = ex;
                    }

                }
                return (T) lock.exception;
            } finally {
                // E.g. threads A, B and C arrive together: the count reaches 3, A runs the action,
                // and B and C return A's exception. After C leaves, the count is 0, the State
                // resets and the next caller runs the action again.
                synchronized (Locker.class) {
                    lock.setCounter(lock.getCounter() - 1);

                    if (lock.getCounter() == 0) {
                        lock.setFirstInvocation(true);
                        lock.exception = null;
                    }
                }

            }
        }
    }

    public static synchronized State getLock(String name){
        Map<String, State> lockMap = getLockMap();
        if(lockMap.get(name) == null){
            lockMap.put(name, new State());
        }
        return lockMap.get(name);
    }

    public static class  State{
        private boolean firstInvocation = true;
        private volatile int counter = 0;
        Exception exception;

        public boolean isFirstInvocation() {
            return firstInvocation;
        }

        public void setFirstInvocation(boolean firstInvocation) {
            this.firstInvocation = firstInvocation;
        }

        public int getCounter() {
            return counter;
        }

        public void setCounter(int counter) {
            this.counter = counter;
        }
    }
}
