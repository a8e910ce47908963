/*
 * Runs a non-blocking wait on the current thread's Looper queue. postAndDrain pulls each message
 * itself through a reflected MessageQueue method and dispatches it until one of two things
 * arrives: its own marker message or a message with no target. Static state is shared by all
 * calls: pendingCounts tracks active waits per marker id, handlerHolder caches one Handler per
 * thread, and messageSeq feeds nextId. postSync combines these by queuing a fresh marker and
 * draining up to it.
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.SparseArray;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.lang.reflect.Method;
import java.util.LinkedList;

public class MessageDispatcher {

    public static final int MSG_SYNC_CODE = 3183;

    /**
     * Bit flags combined in nFlags; postSync passes 3, which sets both.
     */
    public static final int FLAG_COLLECT = 2;
    public static final int FLAG_BLOCK_TOUCH = 1;
    /**
     * When FLAG_COLLECT is set, messages with this what are held back and resent after the drain
     * ends.
     */
    public static final int MSG_DEFERRED = 1108;
    public static final int ID_BASE = 5500;
    public static final int MSG_RELEASE = 5182;
    /**
     * Only set from LOLLIPOP on; while null, recycleMessage falls back to recycle().
     */
    private static Method recycleMethod = null;
    /**
     * Used by position: 0 to 2 are log texts, 3 is a message key for reportError, and 4 is the
     * MessageQueue method name used by postAndDrain.
     */
    private static final String[] MSG_LIST = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static final ThreadLocal handlerHolder = new ThreadLocal<>();
    /**
     * Maps a marker what to the number of postAndDrain calls waiting on it, so nested waits on the
     * same id share one entry.
     */
    private static final SparseArray<Counter> pendingCounts = new SparseArray<>();

    /**
     * Last id returned by nextId; the first call returns 5501.
     */
    public static int messageSeq = ID_BASE;

    static {
        if (DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP)) {
            try {
                recycleMethod = Message.class.getDeclaredMethod(decode(toChars("")));

                recycleMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // ça ne devrait jamais arriver !
                WDErreurManager.reportError(Messages.getMessage(MSG_LIST[3]));
            }
        }
    }

    /**
     * Méthode qui permet de faire une attente non bloquante sur une boucle
     *
     * @param millis Délai (en millisecondes) de cette attente (0 pour attendre le prochain évènement)
     * @param postedSomething Identifiant du message marquant la fin de l'attente
     * @param nFlags Combinaison de {@link #FLAG_BLOCK_TOUCH} et {@link #FLAG_COLLECT}
     * @param Fen <code>WDFenetreStatus</code> concerné si <code>nFlags</code> contient {@link #FLAG_BLOCK_TOUCH}
     */
    public static void postAndDrain(final long millis, final int postedSomething, int nFlags, WDFenetreStatus Fen) {
        // Holds the window's earlier touch-blocking state, which the finally block restores.
        boolean bBlockedBackup = false;

        // Touch blocking only applies on the main thread.
        boolean blockTouchEvent = (nFlags & MessageDispatcher.FLAG_BLOCK_TOUCH) > 0 && ThreadUtils.isMainThread();

        if (blockTouchEvent) {
            if (Fen == null)
                Fen = WDAppelContexte.getContexte().getCurrentWindow();
            if (Fen != null) {
                bBlockedBackup = Fen.isBloqueTouchEvent();
                Fen.setBloqueTouchEvent(true);
            }
        }

        // A marker ends the wait only if it targets this handler.
        Handler postedHandler = MessageDispatcher.getHandler();
        LinkedList<Message> deferredMsg = null;

        try {
            // The wait is registered before the marker is posted, so a marker arriving from any
            // depth of nesting is recognized.
            Counter c = pendingCounts.get(postedSomething);
            if (c != null)
                c.increment();
            else
                pendingCounts.put(postedSomething, new Counter(1));

            // Get current thread Message queue
            android.os.MessageQueue q = Looper.myQueue();
            // If the lookup fails, m stays null, and the invoke below throws; that is caught,
            // reported, and ends the loop.
            java.lang.reflect.Method m = null;
            try {
                m = MessageQueue.class.getDeclaredMethod(MessageDispatcher.MSG_LIST[4]);

                m.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // ça ne devrait jamais arriver !
                WDErreurManager.reportError(Messages.getMessage(MSG_LIST[3]));
            }
            // With millis at 0 no marker is posted, so the caller must have queued one already, as
            // postSync does. Math.abs turns a delay of -200 into 200 ms.
            if (millis != 0) {
                // Insert an idle marker into the queue
                Message idleMessage = Message.obtain(postedHandler, postedSomething);

                if(pendingCounts.size()>0 && DeviceUtils.isVersionSupported(AndroidVersion.LOLLIPOP_MR1))
                    idleMessage.setAsynchronous(true);
                postedHandler.sendMessageDelayed(idleMessage, Math.abs(millis));
            }

            Message msg;
            while (true) {
                try {
                    // Spins until the reflected call returns a message.
                    while ((msg = (Message) m.invoke(q)) == null) {}
                } catch (Exception e) {
                    // Something happend, just log the error
                    WDErreurManager.reportException(e);
                    break;
                }

                int rkeyIndex = -1;

                // Process the message right now rather than storing it
                if (msg.getTarget() == null || (msg.getTarget() == postedHandler && (rkeyIndex = pendingCounts.indexOfKey(msg.what)) >= 0)) {
                    // No target, or we found the idle marker, so we're done gathering
                    // the messages that have been queued
                } else {
                    try {
                        if (msg.what == MSG_DEFERRED) {
                            if ((nFlags & FLAG_COLLECT) > 0) {
                                if (deferredMsg == null)
                                    deferredMsg = new LinkedList<>();
                                // A copy is kept because the original is recycled at once.
                                deferredMsg.add(Message.obtain(msg));
                                recycleMessage(msg);
                                continue;
                            }
                        }
                        msg.getTarget().dispatchMessage(msg);
                    }
                    catch (java.lang.StackOverflowError No) {
                        DebugAsserts.logError(MessageDispatcher.MSG_LIST[2], null);
                    }
                    catch (fr.pcsoft.wdjava.core.error.WindowError erreurFenetre) {
                        DebugAsserts.logError(MessageDispatcher.MSG_LIST[1], null);
                    }
                    // Messages taken by hand are recycled here, since the Looper never sees them.
                    recycleMessage(msg);
                    continue;
                }

                // Message d'attente : fin de la boucle
                if (rkeyIndex >= 0) {
                    // This call's own marker: with two nested waits on 5501 the count drops from 2
                    // to 1 and this call ends, and the last one removes the key.
                    if (msg.what == postedSomething) {
                        c = pendingCounts.get(msg.what);
                        if (c != null) {
                            if (c.getCount() > 1)
                                c.decrement();
                            else
                                pendingCounts.remove(msg.what);
                        } else
                            pendingCounts.remove(msg.what);
                    }
                    else {
                        // A marker owned by another active wait is requeued at the end, so its
                        // owner can still find it, and draining goes on.
                        postedHandler.sendMessage(Message.obtain(msg));
                        recycleMessage(msg);
                        continue;
                    }
                }
                break;
            }
        } finally {
            // Deferred messages are resent in arrival order, even when the loop exits by an
            // exception.
            if (deferredMsg != null && !deferredMsg.isEmpty()) {
                while (deferredMsg.size() > 0)
                    deferredMsg.poll().sendToTarget();
            }
            if (blockTouchEvent && Fen != null)
                Fen.setBloqueTouchEvent(bBlockedBackup);
        }
    }

    /**
     * Creates the thread's Handler on first use, after making sure a Looper exists so the Handler
     * can bind to it.
     */
    public static final synchronized Handler getHandler() {
        Handler ret = (Handler) handlerHolder.get();
        if (ret == null) {
            prepareLooper();
            ret = new Handler();
            handlerHolder.set(ret);
        }
        return ret;
    }

    /**
     * Wraps at Integer.MAX_VALUE, returning ID_BASE itself as the next id.
     */
    public static final int nextId() {
        if (messageSeq == Integer.MAX_VALUE)
            messageSeq = ID_BASE;
        else
            messageSeq++;
        return messageSeq;
    }

    /**
     * The marker goes to the current end of the queue, so everything queued before it is
     * dispatched, while deferred messages wait until after.
     */
    public static final void postSync() {
        int nKey = MessageDispatcher.nextId();
        Message.obtain(MessageDispatcher.getHandler(), nKey).sendToTarget();
        MessageDispatcher.postAndDrain(0, nKey, 3, null);
    }

    /**
     * Only threads other than the main one, and only those with no Looper yet, get one prepared.
     */
    public static final void prepareLooper() {
        if (!ThreadUtils.isMainThread() && Looper.myLooper() == null)
            Looper.prepare();
    }

    /**
     * Libère le message, par la méthode obtenue par réflexion si elle existe, sinon par recycle().
     */
    private static final void recycleMessage(Message msg) {
        // If the reflected call fails, the error is logged and the message is not recycled.
        if(recycleMethod!=null) {
            try {
                recycleMethod.invoke(msg);
            } catch (Exception e) {
                DebugAsserts.logError(MessageDispatcher.MSG_LIST[0], e);
            }
        }
        else
            msg.recycle();
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, then interns the
     * result.
     */
    private static String decode(final char[] data) {
        int len = data.length;
        for (int i = 0; len > i; i++)
            data[i] ^= ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 46 : 106) : 26) : 6) : 16);

        return new String(data).intern();
    }

    /**
     * A one-char array gets an extra XOR with 46; longer arrays pass through unchanged.
     */
    private static char[] toChars(final String s) {
        char[] data = s.toCharArray();
        if (data.length == 1)
            data[0] ^= (char)46;
        return data;
    }
}
