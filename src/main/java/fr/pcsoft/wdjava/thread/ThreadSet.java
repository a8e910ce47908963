package fr.pcsoft.wdjava.thread;

import java.util.HashSet;

/**
 * Thread-safe set of {@link ThreadContext}s.
 */
@SuppressWarnings("serial")
public class ThreadSet extends HashSet<ThreadContext> {

	/**
	 * Forwards the given value to every registered thread context. Works on a
	 * snapshot of the set taken under lock.
	 *
	 * @param pCount value forwarded to each thread context.
	 */
	public void dispatchToAll(int pCount){
		ThreadContext tLstTaches[]=null;
		int nNbThread;
		synchronized (this) {
			nNbThread=size();
			tLstTaches=new ThreadContext[nNbThread];
			toArray(tLstTaches);
		}
		for(int i=0;i<nNbThread;i++){
			ThreadContext tTache=tLstTaches[i];
			if(tTache!=null){
				tTache.tryAcquire(pCount);
			}
		}
	}

	/**
	 * Registers a {@link ThreadContext} in the set. Thread-safe.
	 *
	 * @param pThread context to register.
	 */
	public synchronized void register(ThreadContext pThread) {
		add(pThread);
	}

	/**
	 * Unregisters a {@link ThreadContext} from the set. Thread-safe.
	 *
	 * @param pThread context to remove.
	 */
	public synchronized void unregister(ThreadContext pThread){
		remove(pThread);
	}

	/**
	 * Removes every registered thread context from the set. Thread-safe.
	 */
	public synchronized void clearAll(){
		clear();
	}
}
